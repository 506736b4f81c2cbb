package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import kotlinx.coroutines.CoroutineScope

/** The patch engine's per-client service: the scope its sessions run in. */
class BackendPatchEngineHost(val session: ClientAppSession, val scope: CoroutineScope) {
  companion object {
    fun getInstance(session: ClientAppSession): BackendPatchEngineHost = session.service<BackendPatchEngineHost>()
  }
}
