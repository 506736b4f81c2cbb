// Stand-in for the host IDE platform: guest notifications; shown ones are kept in a list.
package com.jetbrains.thinclient.ui

object GuestNotifications {
  val shown: MutableList<String> = mutableListOf()

  fun showNMinutesLeftNotification(minutesLeft: Int) {
    synchronized(shown) { shown += "minutes left: $minutesLeft" }
  }

  private fun dialog(name: String, message: String?, onClose: (() -> Unit)?) {
    synchronized(shown) { shown += if (message == null) name else "$name: $message" }
    onClose?.invoke()
  }

  fun showGuestLimitReachedDialog(onClose: (() -> Unit)? = null) = dialog("guest limit reached", null, onClose)
  fun showNoRetriesLeftDialog(onClose: (() -> Unit)? = null) = dialog("no retries left", null, onClose)
  fun showSessionNotFoundDialog(message: String, onClose: (() -> Unit)? = null) = dialog("session not found", message, onClose)
  fun showCwmConnectionDeclinedDialog(message: String?, onClose: (() -> Unit)? = null) = dialog("connection declined", message, onClose)
  fun showFreeSessionEndedDialog(onClose: (() -> Unit)? = null) = dialog("free session ended", null, onClose)
  fun showKickedByHostDialog(onClose: (() -> Unit)? = null) = dialog("kicked by host", null, onClose)
  fun showSessionEndedByHostDialog(message: String? = null, onClose: (() -> Unit)? = null) = dialog("session ended by host", message, onClose)
  fun showCwmHostExitingDialog(message: String?, onClose: (() -> Unit)? = null) = dialog("host not responding", message, onClose)
  fun showCwmErrorDialog(message: String, onClose: (() -> Unit)? = null) = dialog("error", message, onClose)
}
