package com.jetbrains.thinclient.exitmapping

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that shows the dialog for the given exit code and offers to retry the launch.
 */
internal fun GuestSessionController.launchRetryCoroutine(
    exitCode: Int,
    message: String,
): suspend CoroutineScope.() -> Unit = {
    showExitDialog(exitReason(exitCode), message) { retryLaunch(exitCode) }
}
