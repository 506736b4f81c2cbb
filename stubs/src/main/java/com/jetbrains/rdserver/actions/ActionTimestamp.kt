// Stand-in for the host IDE platform: when a client's action was invoked.
package com.jetbrains.rdserver.actions

class ActionTimestamp(val actionId: String, val time: Long) {
  companion object {
    /** Whether action timestamps are checked (a diagnostics switch, off here). */
    fun isEnabled(): Boolean = false
  }
}
