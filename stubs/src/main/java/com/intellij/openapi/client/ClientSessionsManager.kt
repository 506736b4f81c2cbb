// Stand-in for the host IDE platform: the client sessions of each project, registered by the host.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project

object ClientSessionsManager {
  private val projectSessions = HashMap<Pair<Project, ClientId>, ClientProjectSession>()

  fun register(project: Project, clientId: ClientId, session: ClientProjectSession) {
    projectSessions[project to clientId] = session
  }

  @JvmStatic
  fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? = projectSessions[project to clientId]
}
