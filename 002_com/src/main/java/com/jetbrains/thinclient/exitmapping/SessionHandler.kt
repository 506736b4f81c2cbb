package com.jetbrains.thinclient.exitmapping

import com.jetbrains.rd.platform.codeWithMe.connection.state.PluginGroupPanel
import com.jetbrains.rd.platform.codeWithMe.connection.state.SessionState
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

  /** An exit's reason is its code: [onSessionExit] picks the dialog for it. */
  fun exitReason(exitCode: Int): Int = exitCode

  /** Shows the dialog that [onSessionExit] picks for [reason]; once it is closed, [retry] runs. */
  suspend fun showExitDialog(reason: Int, message: String, retry: () -> Unit) {
    onSessionExit(reason, message)
    retry()
  }

  fun retryLaunch(exitCode: Int) {
    cs.launch { relaunches += exitCode }
  }
}
