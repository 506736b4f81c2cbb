// Stand-in for the host IDE platform: the states of a transport connection and a property that holds one.
package com.jetbrains.rd.platform.codeWithMe.transport

import com.jetbrains.rd.framework.IRdDynamic
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.ConcurrentHashMap

sealed class ConnectionState {
  companion object {
    fun isConnected(state: ConnectionState): Boolean = state is ConnectedState

    /** A failed connection does not change any more. */
    fun isFinal(state: ConnectionState): Boolean = state is FailedConnectionState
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

/** The protocol's entities by id. */
class ProtocolHost {
  val entities = ConcurrentHashMap<RdId, IRdDynamic>()

  @Suppress("UNCHECKED_CAST")
  fun <T : IRdDynamic> tryGetById(id: RdId): T? = entities[id] as T?
}
