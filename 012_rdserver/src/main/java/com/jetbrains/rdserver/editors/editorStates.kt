package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.RdVisibleRangePatchItem
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.VisibleRange

/** The saved states (visible ranges) of those text controls that are bound to an editor of the session. */
internal suspend fun getEditorStates(session: ClientAppSession, textControls: List<TextControlId>): RdPatch {
  val host = BackendEditorHost.getInstance(session)
  return RdPatch(textControls.mapNotNull { id ->
    val range = host.tryGetOwnRemoteEditor(id)?.getRemoteEditorData()?.visibleRange?.value ?: return@mapNotNull null
    RdVisibleRangePatchItem(id, VisibleRange(range.startOffset, range.endOffset))
  })
}
