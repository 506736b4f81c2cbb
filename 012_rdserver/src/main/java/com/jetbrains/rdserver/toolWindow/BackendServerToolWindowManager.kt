package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap

/** The backend's tool window manager: a client's tool windows change state through their protocol models. */
open class BackendServerToolWindowManager(project: Project) : ToolWindowManagerImpl(project) {
  private val models = ConcurrentHashMap<String, BeToolWindow>()

  /** A client's tool window: its model is kept by id, and the window is made for the client's session. */
  fun registerClientToolWindow(id: String, session: ClientProjectSession, model: BeToolWindow,
                               factory: ToolWindowFactory?, lifetime: Lifetime): BackendToolWindow {
    models[id] = model
    return BackendToolWindow(id, session, model, factory, lifetime)
  }

  fun isActiveToolWindow(id: String): Boolean = models[id]?.state?.valueOrNull == BeToolWindowState.Active

  fun showToolWindow(id: String) {
    val model = models[id] ?: return
    if (model.state.valueOrNull != BeToolWindowState.Active) model.state.set(BeToolWindowState.Visible)
  }

  fun hideToolWindow(id: String, hideSide: Boolean) {
    models[id]?.state?.set(BeToolWindowState.Hidden)
  }

  override fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    models[id]?.state?.set(BeToolWindowState.Active)
    runnable?.run()
  }

  fun unregisterToolWindow(id: String) {
    models.remove(id)?.state?.set(BeToolWindowState.Hidden)
  }

  /** The host's own tool window of the same id. */
  fun getHostToolWindow(id: String): ToolWindow? = getToolWindow(id)
}
