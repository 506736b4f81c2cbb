package com.intellij.cwm.plugin.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener
import java.util.concurrent.ConcurrentHashMap

/** Keeps the session in step with the shared permissions: on each change, reads again what each guest may do. */
@Service(Service.Level.PROJECT)
class PermissionsController(private val project: Project) {
  private val permissions = ConcurrentHashMap<ClientId, Map<String, String>>()

  init {
    project.messageBus.connect().subscribe(SharedPermissionManagerListener.TOPIC, PermissionsChangeListener(this))
  }

  /** The guest's permissions as the session last read them (none before the first change). */
  fun getPermissions(clientId: ClientId): Map<String, String>? = permissions[clientId]

  fun onPermissionsChanged() {
    val manager = CwmSharedPermissionManager.getInstance(project)
    for (session in ClientSessionsManager.getProjectSessions(project, ClientKind.GUEST)) {
      permissions[session.clientId] = manager.getClientPermissionModel(session).permissions
    }
  }

  companion object {
    fun getInstance(project: Project): PermissionsController = project.service()
  }
}
