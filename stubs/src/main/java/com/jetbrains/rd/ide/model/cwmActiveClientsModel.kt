// Stand-in for the host IDE platform (protocol model): which document each client has active; a document's protocol id.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rdserver.core.ClientProtocolModel

class CwmActiveClientsModel {
  /** Client id value to the id of the document that client has active. */
  val activeClients = ViewableMap<String, RdDocumentId>()
}

val ClientProtocolModel.cwmActiveClientsModel: CwmActiveClientsModel
  get() = getOrCreateExtension("cwmActiveClientsModel") { CwmActiveClientsModel() }
