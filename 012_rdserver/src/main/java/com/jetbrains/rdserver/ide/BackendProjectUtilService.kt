/*
 * Decides where a project-window focus request is handled. Local or sessionless callers get the
 * platform behavior, while a remote client session has the request forwarded through its protocol
 * model's project view model.
 */
package com.jetbrains.rdserver.ide

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.impl.ProjectUtilService
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.projectViewModel
import com.jetbrains.rdserver.core.protocolModel

class BackendProjectUtilService(project: Project) : ProjectUtilService(project) {
  override fun focusProjectWindow(stealFocusIfAppInactive: Boolean) {
    // Does nothing at all while the shared timestamps array is null.
    BackendSplitIdeLifecycleUiCustomization.timestamps ?: return
    val cs = ClientSessionsManager.getProjectSession(project, ClientId.current)
    if (cs == null || cs.isLocal) {
      super.focusProjectWindow(stealFocusIfAppInactive)
    } else {
      val hostModel = cs.protocolModel
      val projectVm = hostModel.projectViewModel
      // The client focuses its own window.
      projectVm.focusProjectWindow.fire(stealFocusIfAppInactive)
    }
  }
}
