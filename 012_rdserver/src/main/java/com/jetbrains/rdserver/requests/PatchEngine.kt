package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import kotlinx.coroutines.CompletableDeferred

/**
 * Propagates a client's document patches. While an accumulating session is open the patches are held back;
 * closing the current session completes it and lets them go.
 */
class PatchEngine {
  /** An open session; [session] completes when it is closed. */
  class AccumulatingSession(val details: String, val initiator: ClientAppSession) {
    val session = Completion()
  }

  class Completion {
    private val done = CompletableDeferred<String>()
    val isCompleted: Boolean get() = done.isCompleted

    suspend fun awaitCompleted(): String = done.await()

    internal fun complete(reason: String) {
      done.complete(reason)
    }
  }

  private val open = ArrayDeque<AccumulatingSession>()

  val openSessions: List<AccumulatingSession> get() = synchronized(open) { open.toList() }

  fun openAccumulatingSession(holdPatches: Boolean, details: String, initiator: ClientAppSession): AccumulatingSession =
    AccumulatingSession(details, initiator).also { if (holdPatches) synchronized(open) { open.addLast(it) } }

  /** Closes the most recent session; false when none is open. */
  fun closeCurrentSession(reason: String): Boolean {
    val current = synchronized(open) { open.removeLastOrNull() } ?: return false
    current.session.complete(reason)
    return true
  }
}

private val engines = java.util.WeakHashMap<ClientAppSession, PatchEngine>()

/** The patch engine of a client session, made once. */
val ClientAppSession.engine: PatchEngine
  get() = synchronized(engines) { engines.getOrPut(this) { PatchEngine() } }

/** Checks that no patch session of any client is left open after an operation. */
internal fun verifyPatchEngineState(context: String) {
  val left = synchronized(engines) { engines.values.sumOf { it.openSessions.size } }
  check(left == 0) { "$left patch session(s) left open $context" }
}
