/*
 * Records the selected content of a client's tool window and tells each registered listener when
 * select is called; dispose clears the listeners, so later selections notify nobody.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.Disposable
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** The contents of a client's tool window; the selected one is shown in its panel. */
internal class BackendContentManager(private val toolWindow: BackendToolWindow) : ContentManager, Disposable {
  private val listeners = mutableListOf<ContentManagerListener>()
  override val component: JComponent = JPanel(BorderLayout())
  override var selectedContent: Content? = null
    private set

  fun select(content: Content) {
    // Set before notifying, so a listener that reads selectedContent sees the new value.
    selectedContent = content
    listeners.forEach { it.selectionChanged(content) }
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    listeners += listener
  }

  override fun dispose() {
    listeners.clear()
  }
}
