/*
 * Suspends until the connected source on buildFlags' connection holder yields its next value,
 * passed through ConnectionCallbacks.valueTransform and returned as a ConnectionState.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionState
import com.jetbrains.rd.util.threading.coroutines.nextValue

internal class ConnectedSourceNextValue(private val buildFlags: BuildFlags) {
  suspend operator fun invoke(): ConnectionState {
    return buildFlags.connectionHolder.connected.nextValue(ConnectionCallbacks.valueTransform)
  }

}
