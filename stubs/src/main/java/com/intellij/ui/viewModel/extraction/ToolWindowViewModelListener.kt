// Stand-in for the host IDE platform: tells the clients that the tool windows changed.
package com.intellij.ui.viewModel.extraction

import com.intellij.util.messages.Topic

interface ToolWindowViewModelListener {
  fun toolWindowsChanged()

  companion object {
    @JvmField
    val TOPIC: Topic<ToolWindowViewModelListener> = Topic(ToolWindowViewModelListener::class.java)
  }
}
