// Stand-in for the host IDE platform: the contents (tabs) of a tool window.
package com.intellij.ui.content

import javax.swing.JComponent

interface Content {
  val displayName: String?
}

interface ContentManagerListener {
  fun selectionChanged(content: Content) {}
}

interface ContentManager {
  val component: JComponent
  val selectedContent: Content?
  fun addContentManagerListener(listener: ContentManagerListener)
}
