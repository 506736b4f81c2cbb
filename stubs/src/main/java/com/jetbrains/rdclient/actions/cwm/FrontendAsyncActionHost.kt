// Stand-in for the host IDE platform (frontend actions): asks the backend for action groups and updates.
package com.jetbrains.rdclient.actions.cwm

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.PresentationFactory
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import java.util.WeakHashMap

/** Hears the actions the backend registers on the client (an application topic). */
interface FrontendActionRegistrationListener {
  fun afterActionRegistration(models: List<ActionRegistrationModel>)

  companion object {
    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<FrontendActionRegistrationListener> =
      com.intellij.util.messages.Topic(FrontendActionRegistrationListener::class.java)
  }
}

class FrontendAsyncActionHost {
  /** Group ids the backend was asked to expand. */
  val expanded: MutableList<String> = mutableListOf()

  suspend fun expandActionGroupAsync(presentationFactory: PresentationFactory, context: DataContext, place: String, groupId: String,
                                     isToolbarAction: Boolean, fallback: suspend () -> List<AnAction>): List<AnAction> {
    expanded += groupId
    return fallback()
  }

  suspend fun awaitPendingRequests(actionId: String, place: String) {}

  companion object {
    private val hosts = WeakHashMap<ClientAppSession, FrontendAsyncActionHost>()

    fun getInstance(session: ClientAppSession): FrontendAsyncActionHost = synchronized(hosts) { hosts.getOrPut(session) { FrontendAsyncActionHost() } }
  }
}
