// Stand-in for the host IDE platform (rd UI binding): the Swing view of a control model (a label shows its text).
package com.jetbrains.rd.ui.bindable

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

fun BeControl.getView(lifetime: Lifetime): JComponent = when (this) {
  is BeLabel -> JLabel().also { label -> text.advise(lifetime) { label.text = it } }
  else -> JPanel()
}
