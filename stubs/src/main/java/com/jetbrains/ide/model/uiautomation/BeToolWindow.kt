// Stand-in for the host IDE platform (generated UI-automation models): a tool window as the client shows it.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property

enum class BeToolWindowState { Hidden, Visible, Active }

enum class BeToolWindowPosition { Left, Right, Bottom, Top }

class BeToolWindowTitle(text: String) {
  val text = Property(text)
}

class BeToolWindow(val title: BeToolWindowTitle, val position: BeToolWindowPosition = BeToolWindowPosition.Left,
                   val canCloseContents: Boolean = false, val sideTool: Boolean = false) {
  val state = OptProperty<BeToolWindowState>()
}
