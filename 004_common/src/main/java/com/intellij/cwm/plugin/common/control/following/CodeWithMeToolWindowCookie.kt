package com.intellij.cwm.plugin.common.control.following

/** Marks tool-window openings done on a followed user's behalf as automatic. */
object CodeWithMeToolWindowCookie {
  @Volatile
  var isAutoOpening: Boolean = false
    private set

  fun autoOpen(open: () -> Unit) {
    isAutoOpening = true
    try {
      open()
    } finally {
      isAutoOpening = false
    }
  }
}
