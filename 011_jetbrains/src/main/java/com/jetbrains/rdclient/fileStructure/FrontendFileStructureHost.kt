package com.jetbrains.rdclient.fileStructure

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.StructureType
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.OptProperty

/**
 * Project-level service holding the latest structure tree. It stays empty until the first backend
 * tree is built and then set on EDT.
 */
@Service(Service.Level.PROJECT)
class FrontendFileStructureHost : LifetimedService() {

  /** Structure type of the file and its [ProtocolStructureViewTreeElement] tree */
  val structureTree: IOptProperty<Pair<StructureType, ProtocolStructureViewTreeElement>> = OptProperty()

  companion object {
    fun getInstance(project: Project): FrontendFileStructureHost = project.service()
  }
}
