package com.jetbrains.thinclient.session

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.o.c
import com.jetbrains.rd.util.lifetime.Lifetime

/** Client-side settings of a connection. */
class ClientSettings(val endpointName: String)

/** A host the client has reached; the connection lives as long as [lifetime]. */
class ClientHost(val lifetime: Lifetime, val settings: ClientSettings, @Volatile var target: ConnectionSettings) {
  val connectionHandle: c = c(target.connectionTarget(), ClientId(settings.endpointName))
}
