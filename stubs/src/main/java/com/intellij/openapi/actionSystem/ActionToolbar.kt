// Stand-in for the host IDE platform: an action toolbar, shown as a Swing component.
package com.intellij.openapi.actionSystem

import javax.swing.JComponent

interface ActionToolbar {
  val component: JComponent
}
