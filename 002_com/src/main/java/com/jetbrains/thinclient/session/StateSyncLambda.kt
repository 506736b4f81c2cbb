/*
 * Starts a session in one scope: launches a settings-flow collector and a session watcher,
 * attaches connection support, then runs the caller's block with the session state.
 */
package com.jetbrains.thinclient.session

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class StateSyncLambda(
    private val sessionState: ClientHost,
    private val block: suspend CoroutineScope.(ClientHost) -> Unit,
    private val stateFlow: StateFlow<ConnectionSettings>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each launch returns without waiting, so both watchers run alongside the attach and the
        // block.
        scope.launch {
            StateFlowCollector(stateFlow, sessionState).invoke(this)
        }
        scope.launch {
            SessionWatcher(sessionState).invoke(this)
        }
        ConnectionSupport.attach(ThinClientConnector, sessionState, scope)
        block(scope, sessionState)
    }
}
