// Stand-in for the host IDE platform: finds the client session of the current thread (one session here).
package com.intellij.openapi.client

import com.intellij.openapi.application.Application

object ClientSessionsUtil {
  @Volatile
  var session: ClientAppSession = ClientAppSession()

  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession = session

  /** The current client's session in the project (a plain one when the host registered none). */
  @JvmStatic
  fun getCurrentSession(project: com.intellij.openapi.project.Project): ClientProjectSession = session(project, com.intellij.codeWithMe.ClientId.current)

  @JvmStatic
  fun session(project: com.intellij.openapi.project.Project, clientId: com.intellij.codeWithMe.ClientId): ClientProjectSession =
    ClientSessionsManager.getProjectSession(project, clientId) ?: object : ClientProjectSession {
      override val clientId = clientId
      override fun getProject() = project
    }
}
