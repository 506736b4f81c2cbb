package com.jetbrains.thinclient.exitmapping

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that shows the dialog for the given exit code and offers to reconnect.
 */
internal fun ConnectionManager.reconnectRetryCoroutine(
    exitCode: Int,
    message: String,
): suspend CoroutineScope.() -> Unit = {
    showExitDialog(exitReason(exitCode), message) { reconnect(exitCode) }
}
