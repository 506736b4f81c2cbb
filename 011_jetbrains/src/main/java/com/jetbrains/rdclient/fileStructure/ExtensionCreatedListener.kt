/*
 * Takes each tree-node list the backend sends for a file's structure, logs its size, and passes it
 * to updateFileStructureModel with the stored lifetime and model and the session's project.
 */
package com.jetbrains.rdclient.fileStructure

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.CodeStructureTreeModel
import com.jetbrains.rd.ide.model.CodeStructureTreeNodesList
import com.jetbrains.rd.util.lifetime.Lifetime

internal class ExtensionCreatedListener(
  private val lifetime: Lifetime,
  private val model: CodeStructureTreeModel,
  private val session: ClientProjectSession,
) : Function1<CodeStructureTreeNodesList, Unit> {
  /**
   * The document id is read from the received list, so each list names the file its nodes belong
   * to.
   */
  override fun invoke(it: CodeStructureTreeNodesList) {
    LOG.trace("Received file structure tree from backend. Number of tree elements is ${it.treeNodes.size}.")
    updateFileStructureModel(
      lifetime = lifetime,
      it = it,
      model = model,
      documentId = it.documentId,
      project = session.project,
    )
  }
}
