// Stand-in for the host IDE platform: what the followed user (lead) has focused.
package com.intellij.cwm.plugin.common.users

import com.intellij.openapi.components.Service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class CWMUserFocusHost {
  @Volatile var leadActiveToolWindowId: String? = null
  @Volatile var leadEditor: Editor? = null

  fun isLeadEditor(editor: Editor): Boolean = editor == leadEditor

  companion object {
    fun getInstance(project: Project): CWMUserFocusHost = project.getService(CWMUserFocusHost::class.java)
  }
}
