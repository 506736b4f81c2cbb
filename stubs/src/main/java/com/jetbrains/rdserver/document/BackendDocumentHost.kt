// Stand-in for the host IDE platform: per client session, the documents synchronized with that client.
package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdDocumentId
import java.util.WeakHashMap

class BackendDocumentSynchronizer(val documentId: RdDocumentId)

class BackendDocumentHost {
  private val synchronizers = WeakHashMap<Document, BackendDocumentSynchronizer>()

  /** The host calls this when it starts synchronizing a document with the session's client. */
  fun addSynchronizer(document: Document, documentId: RdDocumentId) = synchronized(synchronizers) {
    synchronizers[document] = BackendDocumentSynchronizer(documentId)
  }

  fun tryGetSynchronizer(document: Document): BackendDocumentSynchronizer? = synchronized(synchronizers) { synchronizers[document] }

  companion object {
    private val hosts = WeakHashMap<ClientAppSession, BackendDocumentHost>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendDocumentHost = synchronized(hosts) { hosts.getOrPut(session) { BackendDocumentHost() } }
  }
}
