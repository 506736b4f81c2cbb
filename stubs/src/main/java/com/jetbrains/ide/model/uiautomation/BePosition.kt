// Stand-in for the host IDE platform (generated UI-automation models): a side to place something at.
package com.jetbrains.ide.model.uiautomation

enum class BePosition { TOP, BOTTOM, RIGHT, LEFT }
