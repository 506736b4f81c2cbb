// Stand-in for the host IDE platform (frontend core): the frontend's session in a project and its protocol to the backend.
package com.jetbrains.rdclient.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import java.util.WeakHashMap

private class FrontendProjectSession(private val project: Project) : ClientProjectSession {
  val protocol: IProtocol = object : IProtocol {
    override val extensions: MutableMap<String, Any> = HashMap()
  }

  override fun getProject(): Project = project
  override val clientId: ClientId = ClientId("frontend")
}

private val sessions = WeakHashMap<Project, FrontendProjectSession>()

val Project.frontendProjectSession: ClientProjectSession
  get() = synchronized(sessions) { sessions.getOrPut(this) { FrontendProjectSession(this) } }

val ClientProjectSession.protocolModel: IProtocol
  get() = (this as FrontendProjectSession).protocol
