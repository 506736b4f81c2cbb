package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BePopupUiModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rdserver.ui.popup.settings.BePopupContentProvider
import java.awt.Window
import java.util.WeakHashMap

/** The popups a client's session shows. */
internal class BackendPopupModelHost(val session: ClientAppSession) {
  val uiModel = BePopupUiModel()

  companion object {
    private val hosts = WeakHashMap<ClientAppSession, BackendPopupModelHost>()

    fun getInstance(session: ClientAppSession): BackendPopupModelHost =
      synchronized(hosts) {
        hosts.getOrPut(session) {
          Disposer.register(session) { synchronized(hosts) { hosts.remove(session) } }
          BackendPopupModelHost(session)
        }
      }
  }
}

/** The window that stands for a client's popup on the backend, over its owner's window. */
internal class BackendPopupWindow(val owner: Window?)

/** Told when a popup that was made by reflection from a host popup is shown. */
internal interface BackendBePopupReflectionHandler {
  fun reflectedPopupWasShown(popup: BackendBeAbstractPopup, model: BeAbstractPopup)
}

/** Popups are made by reflection from host popups only while a reflection handler is at work: none here. */
internal val BackendBeAbstractPopup.Companion.isReflectionActive: Boolean get() = false

internal val BackendBeAbstractPopup.Companion.isNotReflectionActive: Boolean get() = !isReflectionActive

/** Calls the handler once, when the key leaves the map (within the lifetime). */
internal fun <K : Any, V : Any> IViewableMap<K, V>.adviseRemoveItem(lifetime: Lifetime, key: K, modality: ModalityState, handler: () -> Unit) {
  val nested = lifetime.createNested()
  adviseAddRemove(nested) { kind, k, _ ->
    if (kind == AddRemove.Remove && k == key) {
      nested.terminate()
      handler()
    }
  }
}

/** Lets an existing popup show another content. */
internal fun BackendBeAbstractPopup.setPopupContentProvider(provider: BePopupContentProvider) {
  popupContentProvider = provider
}
