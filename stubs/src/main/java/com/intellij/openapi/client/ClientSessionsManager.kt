// Stand-in for the host IDE platform: the client sessions of each project, registered by the host.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project

@com.intellij.openapi.components.Service
object ClientSessionsManager {
  private val sessions = java.util.concurrent.CopyOnWriteArrayList<ClientSession>()

  /** The host adds a session when a client connects and removes it when the client leaves. */
  fun addSession(session: ClientSession) { sessions.add(session) }

  fun removeSession(session: ClientSession) { sessions.remove(session) }

  fun getSessions(kind: ClientKind): List<ClientSession> = sessions.filter { kind.matches(it) }

  @JvmStatic
  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
    sessions.filterIsInstance<ClientProjectSession>().filter { it.project == project && kind.matches(it) }

  private val projectSessions = HashMap<Pair<Project, ClientId>, ClientProjectSession>()

  fun register(project: Project, clientId: ClientId, session: ClientProjectSession) {
    projectSessions[project to clientId] = session
  }

  @JvmStatic
  fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? = projectSessions[project to clientId]
}
