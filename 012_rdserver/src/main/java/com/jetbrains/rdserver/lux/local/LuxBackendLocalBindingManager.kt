package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.awt.Component
import javax.swing.SwingUtilities

/** Binds the components of a window that the backend shows itself (local components) when the window is bound. */
object LuxBackendLocalBindingManager {
  private val listeners = java.util.WeakHashMap<LuxComponentAdapter, LocalComponentsListener>()

  fun bindLocalComponentsIfNeeded(lifetime: Lifetime, adapter: LuxComponentAdapter) {
    val listener = synchronized(listeners) { listeners.getOrPut(adapter) { LocalComponentsListener(adapter) } }
    lifetime.onTermination { synchronized(listeners) { listeners.remove(adapter, listener) } }
  }

  /** Keeps the local components' models in step with their host components. */
  class LocalComponentsListener(val adapter: LuxComponentAdapter) {
    /** Publishes the host component's bounds, relative to the adapter's window. */
    fun updateBounds(hostComponent: Component, model: LxLocalComponent) {
      val bounds = hostComponent.bounds
      bounds.location = SwingUtilities.convertPoint(hostComponent, 0, 0, adapter.window)
      model.bounds.set(bounds.toLx())
    }
  }
}
