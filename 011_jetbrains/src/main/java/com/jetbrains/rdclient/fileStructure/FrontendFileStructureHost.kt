package com.jetbrains.rdclient.fileStructure

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.jetbrains.rd.ide.model.StructureType
import com.jetbrains.rd.ide.model.codeStructureTreeModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel

/**
 * Project-level service holding the latest structure tree. It stays empty until the first backend
 * tree is built and then set on EDT.
 */
@Service(Service.Level.PROJECT)
class FrontendFileStructureHost(project: Project) : LifetimedService() {

  /** Structure type of the file and its [ProtocolStructureViewTreeElement] tree */
  val structureTree: IOptProperty<Pair<StructureType, ProtocolStructureViewTreeElement>> = OptProperty()

  init {
    // Binds the structure model of the project's client session: the backend's tree lists rebuild the
    // tree, and the backend hears whether the Structure tool window is visible.
    val session = project.frontendProjectSession
    val model = session.protocolModel.codeStructureTreeModel
    model.treeNodesList.advise(serviceLifetime, ExtensionCreatedListener(serviceLifetime, model, session))
    sendToolwindowVisibilityState(ToolWindowManager.getInstance(project), model)
    project.messageBus.connect(this).subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun stateChanged(toolWindowManager: ToolWindowManager) = sendToolwindowVisibilityState(toolWindowManager, model)
    })
  }

  companion object {
    fun getInstance(project: Project): FrontendFileStructureHost = project.service()
  }
}
