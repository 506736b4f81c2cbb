package com.jetbrains.rdserver.lux.adapter

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import java.awt.event.KeyEvent
import java.awt.Component
import java.awt.KeyboardFocusManager
import java.beans.PropertyChangeListener
import java.util.function.Consumer
import kotlin.reflect.KMutableProperty0

/** Runs [action] with the flag set, unless it is set already (a change coming back from the other side). */
internal inline fun KMutableProperty0<Boolean>.useWhileFalse(action: () -> Unit) {
  if (get()) return
  set(true)
  try {
    action()
  }
  finally {
    set(false)
  }
}

/** Replays a client's key event in the window, in that client's context. */
internal class SendBackAction(private val event: LxEvent, private val clientId: ClientId, private val adapter: LuxComponentAdapter) : () -> Unit {
  override fun invoke() {
    val key = event as? LxKeyEvent ?: return
    ClientId.withClientId(clientId) {
      IdeEventQueue.getInstance().dispatchEvent(
        KeyEvent(adapter.window, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key.keyCode, key.keyChar))
    }
  }
}

/** Keeps where the client's input goes: the component that has the focus in the window. */
internal class InputLocationListener(private val adapter: LuxComponentAdapter) : Consumer<Component?> {
  var location: Component? = null
    private set

  override fun accept(component: Component?) {
    location = component
  }
}

internal class FocusBindAction(private val kfm: KeyboardFocusManager, private val listener: PropertyChangeListener) : () -> Unit {
  override fun invoke() {
    kfm.addPropertyChangeListener(listener)
  }
}

internal class FocusUnbindAction(
  private val kfm: KeyboardFocusManager,
  private val listener: PropertyChangeListener,
  private val consumer: Consumer<Component?>,
) : () -> Unit {
  override fun invoke() {
    kfm.removePropertyChangeListener(listener)
    consumer.accept(null)
  }
}
