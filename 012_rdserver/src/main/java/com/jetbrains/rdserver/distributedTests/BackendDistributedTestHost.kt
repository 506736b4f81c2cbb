package com.jetbrains.rdserver.distributedTests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.Signal

/** A client's side of distributed tests: a sync fires a signal the test protocol answers. */
class BackendDistributedTestHost(val session: ClientAppSession) {
  val protocolEventsSynced = Signal<Unit>()

  suspend fun syncProtocolEvents() {
    protocolEventsSynced.fire(Unit)
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendDistributedTestHost = session.service<BackendDistributedTestHost>()
  }
}
