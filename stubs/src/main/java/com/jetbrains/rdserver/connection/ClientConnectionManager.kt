// Stand-in for the host IDE platform (backend): the connected clients' protocols, registered by the host when a client connects.
package com.jetbrains.rdserver.connection

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.connection.CwmWire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo
import java.util.concurrent.ConcurrentHashMap

/** A client's wire, as its protocol holds it. */
class ClientWire(val wire: CwmWire)

class ClientProtocol(val clientId: ClientId, val wire: ClientWire)

class ClientRegistry {
  private val clients = ConcurrentHashMap<ClientId, ClientProtocol>()

  fun register(clientId: ClientId, wire: CwmWire) {
    clients[clientId] = ClientProtocol(clientId, ClientWire(wire))
  }

  fun getClientProtocol(clientId: ClientId): ClientProtocol = clients[clientId] ?: error("client $clientId is not connected")
}

/** What the statistics report about a connection: the connecting installation's anonymized id. */
class StatisticInformation(val authorId: String)

class ClientConnectionManager {
  val clientRegistry = ClientRegistry()

  fun getStatisticInformation(transportInfo: TransportInfo): StatisticInformation = StatisticInformation("anonymous")
}
