// Stand-in for the host IDE platform: guest notifications; shown ones are kept in a list.
package com.jetbrains.thinclient.ui

object GuestNotifications {
  val shown: MutableList<String> = mutableListOf()

  fun showNMinutesLeftNotification(minutesLeft: Int) {
    synchronized(shown) { shown += "minutes left: $minutesLeft" }
  }

  /** Exit dialogs shown, with the retry action each offers. */
  val exitDialogs: MutableList<Pair<String, () -> Unit>> = mutableListOf()

  fun showExitDialog(title: String, message: String, onRetry: () -> Unit) {
    synchronized(shown) { shown += "$title: $message" }
    exitDialogs += title to onRetry
  }
}
