// Stand-in for the host IDE platform: counts the selection changes it is told of.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory

@Service(Service.Level.PROJECT)
class IdeDocumentHistoryImpl : IdeDocumentHistory() {
  var selectionChanges = 0
    private set

  override fun onSelectionChanged() {
    selectionChanges++
  }
}
