// Stand-in for the host IDE platform (backend core): the protocol of a client's application session, made once per session.
package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.framework.Protocol

private val protocols = java.util.WeakHashMap<ClientAppSession, Protocol>()

val ClientAppSession.protocol: Protocol
  get() = synchronized(protocols) { protocols.getOrPut(this) { Protocol(clientId.value) } }
