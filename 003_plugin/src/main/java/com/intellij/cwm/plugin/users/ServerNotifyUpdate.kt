/*
 * Records, for every remote client app session, which document the given client is in: each
 * project session's active-clients map gets an entry keyed by the client id value that holds the
 * document's synchronizer id. When that session's backend document host has no synchronizer for
 * the document, the client's entry is removed instead. The work runs only when the update is run.
 */
package com.intellij.cwm.plugin.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.Document
import com.intellij.util.application
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.document.BackendDocumentHost

/**
 * The client id is also the update's identity, so queued updates for the same client compare
 * equal.
 */
class ServerNotifyUpdate(private val clientId: ClientId, private val document: Document): Update(clientId) {
  override fun run() {
    val sessionsManager = application.service<ClientSessionsManager>()
    sessionsManager.getSessions(ClientKind.REMOTE).forEach { session ->
      // Each session is updated under its own client id; failures are logged, not propagated
      ClientId.withClientId(session.clientId) {
        val logger = Logger.getInstance(ClientSessionsManager::class.java)
        runCatching {
          updateActiveClients(session)
        }.getOrLogException(logger)
      }
    }
  }

  private fun updateActiveClients(session: ClientSession) {
    // A session that is not a ClientAppSession throws here, and run logs the exception.
    session as ClientAppSession
    session.projectSessions.forEach { projectSession ->
      val activeClients = projectSession.protocolModel.cwmActiveClientsModel.activeClients
      // The lookup depends only on the app session, so every project session of one app session
      // gets the same result.
      val documentRdSynchronizer = BackendDocumentHost.getInstance(session).tryGetSynchronizer(document)
      if (documentRdSynchronizer != null)
        activeClients[clientId.value] = documentRdSynchronizer.documentId
      else
        activeClients.remove(clientId.value)
    }
  }
}
