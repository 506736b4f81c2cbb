package com.jetbrains.thinclient.ui.popups

/**
 * Whether the client shows the host's popups itself. Active: popups and hints follow the host's placement and
 * report back when hidden. Bypassed: the host's placement and flags are ignored and hints show as plain local ones.
 */
object ThinClientPopupsHost {
  @Volatile
  var active: Boolean = true

  @Volatile
  var bypassed: Boolean = false

  fun isActive(): Boolean = active

  fun isBypassed(): Boolean = bypassed
}
