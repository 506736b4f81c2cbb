// Stand-in for the host IDE platform (generated protocol model): text attributes as the backend sends them.
package com.jetbrains.rd.ide.model

data class RdTextAttributesModel(val style: Int = 0, val foreground: Int? = null)
