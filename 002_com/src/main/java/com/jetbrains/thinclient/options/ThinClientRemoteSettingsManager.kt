package com.jetbrains.thinclient.options

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import java.util.WeakHashMap

/** The host's settings pages of a frontend session, once the host has sent them. */
class ThinClientRemoteSettingsManager {
  private var remote: List<ThinClientRemoteConfigurable>? = null

  /** Called when the host sends its settings pages. */
  fun remoteConfigurablesReceived(configurables: List<ThinClientRemoteConfigurable>) {
    remote = configurables
  }

  fun isRemoteSessionReadyForUse(project: Project?): Boolean = remote != null

  fun forceCloseCurrentRemoteSession(project: Project?) {
    remote = null
  }

  fun getRemoteConfigurables(project: Project?): List<ThinClientRemoteConfigurable> = remote.orEmpty()

  companion object {
    private val managers = WeakHashMap<ClientAppSession, ThinClientRemoteSettingsManager>()

    fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsManager =
      synchronized(managers) { managers.getOrPut(session) { ThinClientRemoteSettingsManager() } }
  }
}
