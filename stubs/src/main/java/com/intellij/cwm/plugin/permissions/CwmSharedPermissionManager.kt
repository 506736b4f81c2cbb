// Stand-in for the host IDE platform (collaboration plug-in): the permissions each guest has (full access until the owner
// changes them; a change is published on SharedPermissionManagerListener.TOPIC).
package com.intellij.cwm.plugin.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

class ClientPermissionModel(val permissions: Map<String, String>)

@Service(Service.Level.PROJECT)
class CwmSharedPermissionManager(private val project: Project) {
  private val models = java.util.concurrent.ConcurrentHashMap<com.intellij.codeWithMe.ClientId, ClientPermissionModel>()

  fun getClientPermissionModel(session: ClientProjectSession): ClientPermissionModel =
    models[session.clientId] ?: ClientPermissionModel(mapOf("editing" to "full"))

  /** The owner changes what a guest may do. */
  fun setClientPermissionModel(session: ClientProjectSession, model: ClientPermissionModel) {
    models[session.clientId] = model
    project.messageBus.syncPublisher(com.jetbrains.rdserver.permissions.SharedPermissionManagerListener.TOPIC).permissionsChanged()
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CwmSharedPermissionManager = project.getService(CwmSharedPermissionManager::class.java)
  }
}

fun ClientPermissionModel.toStatisticsData(): Map<String, String> = permissions
