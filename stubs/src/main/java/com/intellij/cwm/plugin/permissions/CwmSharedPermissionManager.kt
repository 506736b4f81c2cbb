// Stand-in for the host IDE platform (collaboration plug-in): the permissions each guest has (full access here).
package com.intellij.cwm.plugin.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

class ClientPermissionModel(val permissions: Map<String, String>)

@Service(Service.Level.PROJECT)
class CwmSharedPermissionManager {
  fun getClientPermissionModel(session: ClientProjectSession): ClientPermissionModel = ClientPermissionModel(mapOf("editing" to "full"))

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CwmSharedPermissionManager = project.getService(CwmSharedPermissionManager::class.java)
  }
}

fun ClientPermissionModel.toStatisticsData(): Map<String, String> = permissions
