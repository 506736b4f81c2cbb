// Stand-in for the host IDE platform (backend protocol models): the file structure model.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

data class RdDocumentId(val path: String)

enum class StructureType { Default, Hierarchy }

/** One node of the flat list; children are indices into the same list. */
data class CodeStructureTreeNode(
  val id: Int,
  val children: List<Int>,
  val iconIds: List<String>,
  val textParts: List<String>,
  val isInherited: Boolean,
  val startOffset: Int,
  val endOffset: Int,
  val presentableText: String,
  val locationString: String,
  val navigationKey: String?,
  val tooltip: String?,
)

data class CodeStructureTreeNodesList(
  val treeNodes: List<CodeStructureTreeNode>,
  val documentId: RdDocumentId,
  val structureType: StructureType,
)

class CodeStructureTreeModel {
  val toolWindowVisible = Property(false)
  /** The backend sends each rebuilt flat node list here. */
  val treeNodesList = Signal<CodeStructureTreeNodesList>()
}

/** The file structure model of a client's session, made once on its protocol. */
val IProtocol.codeStructureTreeModel: CodeStructureTreeModel
  get() = getOrCreateExtension("codeStructureTreeModel") { CodeStructureTreeModel() }
