// Stand-in for the host IDE platform: a component shown in a popup title.
package com.intellij.ui

import javax.swing.JComponent

interface ActiveComponent {
  fun setActive(active: Boolean) {}
  fun getComponent(): JComponent

  abstract class Adapter : ActiveComponent
}
