package com.jetbrains.thinclient.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/** The host follows the connection settings it is given. */
class StateFlowCollector(private val stateFlow: StateFlow<ConnectionSettings>, private val host: ClientHost) {
  suspend operator fun invoke(scope: CoroutineScope) {
    stateFlow.collect { host.target = it }
  }
}

/** Waits for the host's connection to end, then ends the session it was launched in. */
class SessionWatcher(private val host: ClientHost) {
  suspend operator fun invoke(scope: CoroutineScope) {
    suspendCancellableCoroutine { cont -> host.lifetime.onTermination { cont.resume(Unit) { _, _, _ -> } } }
    scope.coroutineContext[Job]?.parent?.cancel()
  }
}
