// Stand-in for the host IDE platform: an action toolbar, shown as a Swing component.
package com.intellij.openapi.actionSystem

import javax.swing.JComponent

interface ActionToolbar {
  val component: JComponent

  fun updateActionsImmediately() {}

  companion object {
    @JvmField
    val DEFAULT_MINIMUM_BUTTON_SIZE: java.awt.Dimension = java.awt.Dimension(22, 22)

    /** The toolbar a component sits in: none here. */
    @JvmStatic
    fun findToolbarBy(component: java.awt.Component): ActionToolbar? = null
  }
}
