// Stand-in for the host IDE platform (backend protocol models): the client asks the range and hint of the
// element under a Ctrl/Alt-hovered mouse.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rdserver.core.ClientProtocolModel

data class RdTextRange(val startOffset: Int, val endOffset: Int)

enum class BrowseMode { Declaration, TypeDeclaration, Implementation, QuickEvaluation }

data class HyperlinkHighlightingArgs(val editorId: TextControlId?, val mode: BrowseMode, val offset: Int)

abstract class HyperlinkHighlightingResultBase

data class HyperlinkHighlightingResult(val range: RdTextRange, val hint: String) : HyperlinkHighlightingResultBase()

data class HyperlinkHighlightingDumpModeResult(val message: String) : HyperlinkHighlightingResultBase()

class HyperlinkHighlightingModel {
  val getElementRange = RdCall<HyperlinkHighlightingArgs, HyperlinkHighlightingResultBase?>()
}

val ClientProtocolModel.hyperlinkHighlightingModel: HyperlinkHighlightingModel
  get() = getOrCreateExtension("hyperlinkHighlightingModel") { HyperlinkHighlightingModel() }
