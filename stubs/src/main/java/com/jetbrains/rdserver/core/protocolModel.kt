// Stand-in for the host IDE platform (backend core): the protocol model of a client's project session; models are extensions made once.
package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession

class ClientProtocolModel {
  private val extensions = HashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrCreateExtension(name: String, create: () -> T): T =
    synchronized(extensions) { extensions.getOrPut(name, create) as T }
}

private val models = java.util.WeakHashMap<ClientProjectSession, ClientProtocolModel>()

val ClientProjectSession.protocolModel: ClientProtocolModel
  get() = synchronized(models) { models.getOrPut(this) { ClientProtocolModel() } }
