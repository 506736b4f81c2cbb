// Stand-in for the host IDE platform: gives the session handler of the thin client.
package com.jetbrains.thinclient.session.service

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CompletableDeferred

@Service
class SessionHandlerProvider {
  val sessionHandler: SessionHandle = SessionHandle()

  class SessionHandle {
    val session: CompletableDeferred<String> = CompletableDeferred()

    suspend fun awaitSession(): String = session.await()
  }
}
