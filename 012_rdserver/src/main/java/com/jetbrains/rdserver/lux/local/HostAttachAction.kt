/*
 * Attaches a local model to its host AWT component: on invocation it copies the current showing
 * state and bounds, then registers one listener object under three listener interfaces.
 */
package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.ide.model.LxLocalComponent
import java.awt.Component

private class HostAttachAction(
  private val model: LxLocalComponent,
  private val hostComponent: Component,
  private val componentListener: HostComponentListener,
  private val outer: LuxBackendLocalBindingManager.LocalComponentsListener)
  : () -> Unit {
  /**
   * Syncs the model with the host component once and then keeps tracking its changes.
   */
  override fun invoke() {
    model.visible.set(hostComponent.isShowing)
    outer.updateBounds(hostComponent, model)
    // The initial state is pushed before the listeners are added, so the model is filled even if
    // no event ever fires.
    hostComponent.addComponentListener(componentListener)
    hostComponent.addHierarchyBoundsListener(componentListener)
    hostComponent.addHierarchyListener(componentListener)
  }
}
