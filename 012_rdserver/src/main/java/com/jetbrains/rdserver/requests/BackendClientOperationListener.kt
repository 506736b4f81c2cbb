package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.util.messages.Topic

/** Hears a client's operations start and end on the backend (application topic). */
interface BackendClientOperationListener {
  fun beforeClientOperation(session: ClientAppSession, operationName: String)
  fun afterClientOperation(session: ClientAppSession, operationName: String)

  companion object {
    @JvmField
    val TOPIC: Topic<BackendClientOperationListener> = Topic("backend client operations", BackendClientOperationListener::class.java)
  }
}
