// Stand-in for the host IDE platform (remote-development client): prepares connections; it keeps the URIs it prepared.
package com.jetbrains.rd.platform.codeWithMe.client

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

@Service
class ConnectionService(val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
  val prepared: MutableList<URI> = CopyOnWriteArrayList()

  fun prepare(uri: URI) {
    prepared += uri
  }
}
