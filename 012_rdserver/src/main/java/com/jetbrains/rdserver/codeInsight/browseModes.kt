package com.jetbrains.rdserver.codeInsight

import com.jetbrains.rd.ide.model.BrowseMode

/** The IDE action whose Ctrl+mouse data a client's browse mode asks for; quick evaluation has none. */
internal fun BrowseMode.toIntelliJ(): String? = when (this) {
  BrowseMode.Declaration -> "GotoDeclaration"
  BrowseMode.TypeDeclaration -> "GotoTypeDeclaration"
  BrowseMode.Implementation -> "GotoImplementation"
  BrowseMode.QuickEvaluation -> null
}
