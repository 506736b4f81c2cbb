/*
 * Supplies the toolbar's component as an active component, made transparent and borderless.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.ui.ActiveComponent
import com.intellij.util.ui.JBUI
import javax.swing.JComponent

class UnattendedHostMenuLabelRightToolbarComponent(private val rightActionToolbar: ActionToolbar) : ActiveComponent.Adapter() {
  override fun getComponent(): JComponent {
    // Each call restyles and returns the toolbar's own component, so the changes stay on it.
    return rightActionToolbar.component.apply {
      isOpaque = false
      border = JBUI.Borders.empty()
    }
  }
}
