/*
 * Recomputes the host component's bounds in adapter-window coordinates and writes them to the
 * model's bounds property.
 */
package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import java.awt.Component
import javax.swing.SwingUtilities

private class HostBoundsUpdater(private val hostComponent: Component,
                                private val outer: LuxBackendLocalBindingManager.LocalComponentsListener,
  private val model: LxLocalComponent)
  : () -> Unit {
  /**
   * Publishes the host component bounds, relative to the adapter window, to the model.
   */
  override fun invoke() {
    val bounds = hostComponent.bounds
    // Component.bounds is parent-relative; for example, a host at (5,5) inside a panel at (100,40)
    // in the window maps to (105,45).
    val point = SwingUtilities.convertPoint(hostComponent, 0, 0, outer.adapter.window)
    // Only the location is replaced; the width and height stay as they are.
    bounds.setLocation(point)
    model.bounds.set(bounds.toLx())
  }
}
