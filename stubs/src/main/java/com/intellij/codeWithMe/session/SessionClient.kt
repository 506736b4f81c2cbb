// Stand-in for the host IDE platform: a session's client of the lobby server; reports are kept in a list (no server here).
package com.intellij.codeWithMe.session

import com.jetbrains.codeWithMe.protocol.TransportType
import java.util.concurrent.CopyOnWriteArrayList

open class SessionClient {
  val reports: MutableList<String> = CopyOnWriteArrayList()

  open suspend fun reportGuestConnected(transportType: TransportType, clientAnonymizedInstallId: String,
                                        connectedClientMoniker: String?, connectedUserSubject: String?) {
    reports.add("connected $transportType $clientAnonymizedInstallId")
  }

  open suspend fun reportGuestDisconnected(transportType: TransportType, clientConnectionDurationInMillis: Long,
                                           disconnectReason: String, clientAnonymizedInstallId: String,
                                           disconnectedClientMoniker: String?, disconnectedUserSubject: String?) {
    reports.add("disconnected $transportType $clientAnonymizedInstallId $disconnectReason")
  }
}
