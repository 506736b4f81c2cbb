// Stand-in for the host IDE platform: the states of a transport connection and a property that holds one.
package com.jetbrains.rd.platform.codeWithMe.transport

import com.jetbrains.rd.util.reactive.Property

sealed class ConnectionState {
  companion object {
    fun isConnected(state: ConnectionState): Boolean = state is ConnectedState

    /** A settled connection: connected or failed. Only Disconnected (before connecting, or once the peer left) is not. */
    fun isFinal(state: ConnectionState): Boolean = state is ConnectedState || state is FailedConnectionState
  }
}

object ConnectedState : ConnectionState() {
  override fun toString() = "Connected"
}

object DisconnectedState : ConnectionState() {
  override fun toString() = "Disconnected"
}

class FailedConnectionState(val error: Throwable) : ConnectionState() {
  override fun toString() = "Failed($error)"
}

/** The connection state of a transport; it starts disconnected. */
class ConnectionChecker : Property<ConnectionState>(DisconnectedState) {
  fun fail(state: FailedConnectionState) = set(state)
}
