// Stand-in for the host IDE platform (usage statistics): lifecycle events of a session; logged events are kept in a list.
package com.jetbrains.rd.platform.codeWithMe.statistics

import java.util.concurrent.CopyOnWriteArrayList

object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun onCwmGuestConnected(sessionId: String, clientId: com.intellij.codeWithMe.ClientId, hostsCount: Int, permissions: Map<String, String>,
                            transportType: com.jetbrains.codeWithMe.protocol.TransportType, unattended: Boolean) {
      events += "guest ${clientId.value} connected to $sessionId over $transportType"
    }

    fun onCwmGuestDisconnected(sessionId: String, clientId: com.intellij.codeWithMe.ClientId, currentGuests: Int, durationMinutes: Int) {
      events += "guest ${clientId.value} disconnected from $sessionId after $durationMinutes min"
    }

    fun onReconnection(sessionId: String, pingDirect: Int, pingUiThread: Int) {
      events += "reconnected $sessionId"
    }

    fun onGuestConnected(sessionId: String, protocol: String, sslProtocol: String?, pingDirect: Int, pingUiThread: Int) {
      events += "connected $sessionId over $protocol"
    }
  }
}
