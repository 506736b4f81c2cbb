/*
 * A coroutine body that runs one guest connection on the launcher's URL flow under the handler's
 * user name.
 */
package com.jetbrains.thinclient.gatewayLink

import com.jetbrains.thinclient.connection2.GuestConnection
import com.jetbrains.thinclient.session.ConnectionSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** Coroutine body that keeps a guest connection running for the launcher's link. */
internal class GuestConnectionBlock(
  private val handler: GatewayLinkHandler,
  private val urlFlow: MutableStateFlow<ConnectionSettings>,
  private val connection: GuestConnection,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The body ends when runConnection returns; the scope argument is not used.
    connection.runConnection(urlFlow, handler.userName)
  }
}
