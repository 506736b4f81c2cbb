package com.jetbrains.thinclient.exitmapping

import com.jetbrains.thinclient.session.ConnectionCode
import com.jetbrains.thinclient.ui.GuestNotifications

/** Maps the exit of a guest connection to a dialog and reconnects when the user asks for it. */
class ConnectionManager(private val onReconnect: (Int) -> Unit) {
  /** Option 0 of the exit dialog is "reconnect". */
  fun handleIndex(index: Int) {
    if (index == 0) onReconnect(index)
  }

  fun exitReason(exitCode: Int): ConnectionCode = ConnectionCode.fromExitCode(exitCode)

  fun showExitDialog(reason: ConnectionCode, message: String, retry: () -> Unit) {
    if (reason == ConnectionCode.NO_DIALOG || reason == ConnectionCode.CANCELLED) return
    GuestNotifications.showExitDialog(reason.name, message, retry)
  }

  fun reconnect(exitCode: Int) = onReconnect(exitCode)
}
