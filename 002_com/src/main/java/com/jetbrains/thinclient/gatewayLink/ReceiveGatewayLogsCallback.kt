/*
 * Adapts a String callback to a suspended coroutine by resuming its continuation with the passed
 * value, so it may run only once.
 */
package com.jetbrains.thinclient.gatewayLink

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class ReceiveGatewayLogsCallback(private val continuation: CancellableContinuation<String>) :
    (String) -> Unit {
    override fun invoke(result: String) {
        continuation.resume(result)
    }
}
