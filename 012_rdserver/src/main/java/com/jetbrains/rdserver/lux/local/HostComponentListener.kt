/*
 * Keeps a local component model following its host AWT component. Each resize or move of the host
 * or an ancestor calls the outer listener's updateBounds, and a showing change resets the model's
 * visibility.
 */
package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.ide.model.LxLocalComponent
import java.awt.Component
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.HierarchyBoundsListener
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener

class HostComponentListener(private val hostComponent: Component,
                            private val model: LxLocalComponent,
                            private val outer: LuxBackendLocalBindingManager.LocalComponentsListener)
  : ComponentAdapter(), HierarchyBoundsListener, HierarchyListener {
  override fun componentResized(e: ComponentEvent?) {
    outer.updateBounds(hostComponent, model)
  }

  override fun componentMoved(e: ComponentEvent?) {
    outer.updateBounds(hostComponent, model)
  }

  /**
   * Ancestor events matter because moving a parent shifts the host's window position without
   * firing componentMoved on the host.
   */
  override fun ancestorResized(e: HierarchyEvent?) {
    outer.updateBounds(hostComponent, model)
  }

  override fun ancestorMoved(e: HierarchyEvent?) {
    outer.updateBounds(hostComponent, model)
  }

  override fun hierarchyChanged(e: HierarchyEvent) {
    // Only react when the showing state of the host changes
    if ((e.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong()) != 0L) {
      model.visible.set(hostComponent.isShowing)
      // Bounds are refreshed only when the host becomes showing; when it hides, visibility turns
      // false and the last bounds stay.
      if (hostComponent.isShowing) {
        outer.updateBounds(hostComponent, model)
      }
    }
  }
}
