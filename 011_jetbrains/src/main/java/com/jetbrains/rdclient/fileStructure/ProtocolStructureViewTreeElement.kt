/*
 * Holds one backend code-structure node together with its child elements, parent link, project,
 * optional model and document id, so a flat node list can be shown as a tree.
 */
package com.jetbrains.rdclient.fileStructure

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.CodeStructureTreeModel
import com.jetbrains.rd.ide.model.CodeStructureTreeNode
import com.jetbrains.rd.ide.model.RdDocumentId

/** Structure-view node mirroring one backend [CodeStructureTreeNode]. */
class ProtocolStructureViewTreeElement(
  val model: CodeStructureTreeModel?,
  val node: CodeStructureTreeNode,
  var children: Array<ProtocolStructureViewTreeElement>,
  val project: Project,
  rdDocumentId: RdDocumentId?,
  val parent: ProtocolStructureViewTreeElement?,
) {
  var documentId: RdDocumentId? = rdDocumentId

  /**
   * The tests compare child elements by this text, so changing it changes what they see.
   */
  override fun toString(): String = node.presentableText
}
