/*
 * Called with each connection state, it terminates the build flags' lifetime for every state that
 * is not final.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionState

internal class LifetimeTerminator(
  private val buildFlags: BuildFlags,
) : (ConnectionState) -> Unit {

  override fun invoke(state: ConnectionState) {
    if (ConnectionState.isFinal(state)) return
    buildFlags.lifetime.terminate()
  }
}
