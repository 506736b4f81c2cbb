// Stand-in for the host IDE platform: the wires of the connected clients.
package com.jetbrains.rd.platform.codeWithMe.impl.connection.wire

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

class ClientWire(private val definition: LifetimeDefinition = LifetimeDefinition()) {
  fun lifetime(): Lifetime = definition
  fun disconnect() = definition.terminate()
}

class WireStorage {
  private val wires = HashMap<ClientId, ClientWire>()

  fun addClientWire(clientId: ClientId, wire: ClientWire) { wires[clientId] = wire }

  fun findClientWire(clientId: ClientId): ClientWire? = wires[clientId]
}
