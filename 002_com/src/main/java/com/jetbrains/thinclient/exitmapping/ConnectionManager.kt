package com.jetbrains.thinclient.exitmapping

import com.intellij.openapi.application.invokeLater
import com.jetbrains.thinclient.session.MinutesLeftCallback
import com.jetbrains.thinclient.session.SessionTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Keeps a guest connection across session exits: the session controller shows the exit's dialog, then the next attempt goes to [consumer]. */
class ConnectionManager(private val cs: CoroutineScope, private val consumer: ConsumerRunnable) {
  private val controller: SessionHandler = GuestSessionController(cs)
  private val timer = SessionTimer(0)
  private val minutesLeftCallback = MinutesLeftCallback(timer)
  private var attempts = 0

  /** The host reports the session's exit: its dialog shows, then the connection is tried again. */
  fun onSessionExit(exitCode: Int, message: String): Job = cs.launch(block = reconnectRetryCoroutine(exitCode, message))

  /** The host reports the minutes left in a limited session, and whether the guest is to be told. */
  fun onMinutesLeft(minutes: Int, notify: Boolean) {
    timer.minutesLeft = minutes
    minutesLeftCallback(notify)
  }

  /** Attempt [index] goes to the consumer on the UI thread. */
  fun handleIndex(index: Int) = invokeLater(IndexedTask(consumer, index))

  fun exitReason(exitCode: Int): Int = controller.exitReason(exitCode)

  suspend fun showExitDialog(reason: Int, message: String, retry: () -> Unit) = controller.showExitDialog(reason, message, retry)

  fun reconnect(exitCode: Int) = IndexedAction(this, ++attempts).invoke()
}
