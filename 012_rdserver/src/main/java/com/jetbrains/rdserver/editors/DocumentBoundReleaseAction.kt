/*
 * Handles release of a frontend text control: removes it from the document model and, when a host
 * control flag is nonzero, drops the document once empty and signals the release.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.editor.toDebugString
import com.jetbrains.rd.ide.model.RdDocumentModel
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.documentsOperationModel
import com.jetbrains.rdserver.core.protocol

private const val logPrefix = ""

/**
 * The action that responds to text control release event.
 */
internal class DocumentBoundReleaseAction(
  private val session: ClientAppSession,
  private val model: RdDocumentModel,
  private val textControlId: TextControlId
) : () -> Unit {
  override fun invoke() {
    val trace = BackendEditorHost.controlFlag() != 0
    if (trace && LOG.isTraceEnabled) LOG.trace(logPrefix + textControlId.toDebugString())
    val modelManager = session.protocol.documentsOperationModel
    // Removal happens whatever the flag is; control is null when the id was not registered.
    val control = model.textControls.remove(textControlId)

    if (!trace)
      return

    if (control != null) {
      if (model.textControls.isEmpty()) {
        modelManager.documents.remove(textControlId.documentId)
      }
    }

    // Fired whenever the flag is nonzero, even if no control was found for the id.
    modelManager.hostReleasedEditor.fire(textControlId)
  }
}
