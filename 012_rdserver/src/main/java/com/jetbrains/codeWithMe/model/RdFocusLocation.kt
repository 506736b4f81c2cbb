package com.jetbrains.codeWithMe.model

/** Where a client's focus is. */
sealed class RdFocusLocation

/** The focus is in the editor area. */
class RdEditorAreaFocusLocation : RdFocusLocation()

/** The focus is in the tool window of this id. */
data class RdToolWindowAreaFocusLocation(val toolWindowId: String) : RdFocusLocation()
