// Stand-in for the host IDE platform: frontend request executor; it keeps the models it would send to the backend.
package com.jetbrains.rdclient.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdRequest
import java.util.WeakHashMap

abstract class FrontendSimpleRequest {
  abstract fun createModel(): RdRequest
  abstract fun debugDescription(): String
}

class FrontendAsyncRequestExecutor {
  val sent: MutableList<RdRequest> = mutableListOf()

  fun submitRequest(request: FrontendSimpleRequest) {
    synchronized(sent) { sent += request.createModel() }
  }

  companion object {
    private val executors = WeakHashMap<ClientAppSession, FrontendAsyncRequestExecutor>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): FrontendAsyncRequestExecutor =
      synchronized(executors) { executors.getOrPut(session) { FrontendAsyncRequestExecutor() } }
  }
}
