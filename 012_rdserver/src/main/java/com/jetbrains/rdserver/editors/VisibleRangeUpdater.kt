package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.ProperTextRange
import com.jetbrains.rd.ide.model.VisibleRange

/**
 * The action that updates the visible range of the editor's remote data.
 */
internal class VisibleRangeUpdater(
  private val editor: Editor
) : (VisibleRange) -> Unit {

  override fun invoke(it: VisibleRange) {
    val visibleRange = ProperTextRange(it.startOffset, it.endOffset)
    val remoteEditorDataControl = editor.getRemoteEditorData()!!
    remoteEditorDataControl.visibleRange.set(visibleRange)
  }
}
