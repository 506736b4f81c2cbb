// Stand-in for the host IDE platform (backend protocol models): the protocol hosts: one per project, all
// listed by the application's protocol manager.
package com.jetbrains.rider.protocol

import com.intellij.openapi.application.Application
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.framework.Protocol
import java.util.concurrent.CopyOnWriteArrayList

@Service(Service.Level.PROJECT)
class ProtocolHost(val project: Project) {
  val protocol = Protocol(project.name)

  init {
    application.protocolManager.protocolHosts.add(this)
  }
}

@Service(Service.Level.APP)
class ProtocolManager {
  val protocolHosts: MutableList<ProtocolHost> = CopyOnWriteArrayList()
}

val Application.protocolManager: ProtocolManager get() = getService(ProtocolManager::class.java)

val Project.protocolHost: ProtocolHost get() = getService(ProtocolHost::class.java)

fun getProtocolHostOrFirstExistentForDefault(project: Project): ProtocolHost =
  if (project.isDefault) application.protocolManager.protocolHosts.first() else project.protocolHost
