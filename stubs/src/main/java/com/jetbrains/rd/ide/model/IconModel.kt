// Stand-in for the host IDE platform (generated rd protocol models): an icon sent to a client.
package com.jetbrains.rd.ide.model

data class IconModel(val width: Int, val height: Int)
