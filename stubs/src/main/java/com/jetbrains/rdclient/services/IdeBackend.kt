// Stand-in for the host IDE platform: the frontend's view of the backend of a project, with its protocol.
package com.jetbrains.rdclient.services

import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import java.util.WeakHashMap

class IdeBackend {
  val protocol: IProtocol = object : IProtocol {
    override val extensions: MutableMap<String, Any> = HashMap()
  }

  companion object {
    private val backends = WeakHashMap<Project, IdeBackend>()

    @JvmStatic
    fun getInstance(project: Project): IdeBackend = synchronized(backends) { backends.getOrPut(project) { IdeBackend() } }
  }
}
