package com.jetbrains.thinclient.exitmapping

import com.jetbrains.rd.platform.codeWithMe.connection.state.PluginGroupPanel
import com.jetbrains.rd.platform.codeWithMe.connection.state.SessionState
import com.jetbrains.thinclient.session.ConnectionCode
import com.jetbrains.thinclient.ui.GuestNotifications
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Follows a guest session's state and exit; an exit may offer to launch the session again. */
abstract class SessionHandler(protected val cs: CoroutineScope) {
  /** Exit codes the user asked to launch again. */
  val relaunches: MutableList<Int> = mutableListOf()

  abstract fun getSessionId(): String
  abstract suspend fun onStateChanged(state: SessionState)
  abstract suspend fun onSessionExit(exitCode: Int, message: String?)

  suspend fun handleState(state: PluginGroupPanel) = onSessionExit(state.exitCode, state.message)

  fun exitReason(exitCode: Int): ConnectionCode = ConnectionCode.fromExitCode(exitCode)

  fun showExitDialog(reason: ConnectionCode, message: String, retry: () -> Unit) {
    if (reason == ConnectionCode.NO_DIALOG || reason == ConnectionCode.CANCELLED) return
    GuestNotifications.showExitDialog(reason.name, message, retry)
  }

  fun retryLaunch(exitCode: Int) {
    cs.launch { relaunches += exitCode }
  }
}
