// Stand-in for the host IDE platform: the history of places visited in editors.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.openapi.project.Project

abstract class IdeDocumentHistory {
  abstract fun onSelectionChanged()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): IdeDocumentHistory = project.getService(IdeDocumentHistoryImpl::class.java)
  }
}
