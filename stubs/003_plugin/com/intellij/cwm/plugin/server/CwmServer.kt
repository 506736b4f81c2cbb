// Stand-in for the host IDE platform (collaboration plug-in): the project's session server: its client connections and running session.
package com.intellij.cwm.plugin.server

import com.intellij.cwm.plugin.connection.SessionHolder
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.connection.ClientConnectionManager

@Service(Service.Level.PROJECT)
class CwmServer {
  val connectionManager = ClientConnectionManager()

  @Volatile
  var session: SessionHolder? = null

  fun getSessionHolder(): SessionHolder? = session

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CwmServer = project.getService(CwmServer::class.java)
  }
}
