package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rd.ide.model.RdVisibleRangePatchItem

/** Applies a client's patch item to the editor bound to its text control; false when none is or the item is unknown. */
class BackendEditorPatchItemHandler(private val session: ClientAppSession) {
  fun apply(item: RdPatchItem): Boolean {
    val editor = BackendEditorHost.getInstance(session).tryGetOwnRemoteEditor(item.textControlId) ?: return false
    return when (item) {
      is RdVisibleRangePatchItem -> { VisibleRangeUpdater(editor)(item.range); true }
      else -> false
    }
  }
}
