// Stand-in for the host IDE platform (generated rd protocol models): documents, text controls and editor patches.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

data class TextControlId(val documentId: String, val controlId: String)

data class VisibleRange(val startOffset: Int, val endOffset: Int)

class RdTextControlModel(val id: TextControlId)

class RdDocumentModel {
  val textControls = ViewableMap<TextControlId, RdTextControlModel>()
}

class DocumentsOperationModel {
  val documents = ViewableMap<String, RdDocumentModel>()
  val hostReleasedEditor = Signal<TextControlId>()
  /** The client asks for the saved states of some of its text controls. */
  val getEditorStates = com.jetbrains.rd.framework.impl.RdCall<List<TextControlId>, RdPatch>()
}

val Protocol.documentsOperationModel: DocumentsOperationModel
  get() = getOrCreateExtension("documentsOperationModel") { DocumentsOperationModel() }

/** One change of a text control's state. */
abstract class RdPatchItem(val textControlId: TextControlId)

class RdVisibleRangePatchItem(textControlId: TextControlId, val range: VisibleRange) : RdPatchItem(textControlId) {
  override fun toString(): String = "RdVisibleRangePatchItem($textControlId, $range)"
}

data class RdPatch(val items: List<RdPatchItem>)

class TextControlExtension(val id: String)
