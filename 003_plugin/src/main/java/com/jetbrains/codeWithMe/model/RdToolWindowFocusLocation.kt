package com.jetbrains.codeWithMe.model

/** A user's focus inside a tool window: the window, its content tab and the path of the focused element. */
data class RdToolWindowFocusLocation(val toolWindowId: String, val contentTabName: String?, val path: List<String>)
