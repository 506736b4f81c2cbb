/*
 * Suspending entry that passes a shared settings state flow and a connection flow into the
 * handler's connection loop, unless a static check on GatewayLinkHandler stops it first.
 */
package com.jetbrains.thinclient.gatewayLink

import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.connection2.ConnectionFlow
import com.jetbrains.thinclient.session.connection.ConsumerRunnable
import kotlinx.coroutines.flow.MutableStateFlow

internal class LaunchConnectionTrackerCoroutine(
    private val handler: GatewayLinkHandler,
    private val settingsFlow: MutableStateFlow<ConnectionSettings?>,
    private val connectionFlow: ConnectionFlow,
    ) {
    suspend fun run()
    {
        // Skips the loop entirely whenever GatewayLinkHandler.o() returns any non-null value.
        if (GatewayLinkHandler.o() != null)
            return

        // The cast requires connectionFlow to also be a ConsumerRunnable, else ClassCastException.
        this.handler.runConnectionLoop(this.settingsFlow, this.connectionFlow as ConsumerRunnable)
    }
}
