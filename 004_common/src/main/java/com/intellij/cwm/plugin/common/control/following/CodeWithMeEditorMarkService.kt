/*
 * Highlights whichever editor or tool window the current Code With Me following state refers to by
 * choosing a Swing component and handing it to a StatePaneController. A State property is
 * recomputed from the user manager's lead, followers and full-sync status, but only while more
 * than one user is present. Whenever the state is not NONE, a 16 ms Swing timer keeps re-choosing
 * the component, preferring a tool window decorator over an editor's tab container. All
 * subscriptions live on the project lifetime, and the timer stops when the active flag clears or
 * its lifetime ends.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ComponentUtil
import com.intellij.ui.tabs.impl.JBEditorTabs
import com.intellij.ui.tabs.impl.JBTabsImpl
import com.intellij.util.ui.JBUI
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.focus.UserFocusManager
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseWithPrev
import javax.swing.JComponent
import javax.swing.Timer

@Service(Service.Level.PROJECT)
class CodeWithMeEditorMarkService(project: Project) {

  private val userFocusManager = UserFocusManager.getInstance(project)
  private val toolWindowManager = ToolWindowManager.getInstance(project)
  private val userManager = UserManager.getInstance(project)
  private val cwmUserFocusHost = CWMUserFocusHost.getInstance(project)
  private val fileEditorManager = FileEditorManager.getInstance(project) as FileEditorManagerImpl

  /**
   * Shared with StatePaneController and read by both component lookups, so it decides which user's
   * focus gets marked.
   */
  private val state = Property(State.NONE)

  /**
   * Mirrors state != NONE and switches the polling timer on and off.
   */
  private val active = Property(false)

  private var activeComponentUpdater: Timer? = null
  private val markedComponent = Property<JComponent?>(null)
  private val statePaneController: StatePaneController

  init {
    val projectLifetime = project.lifetime
    // True only while more than one user is present, for example false when the host is alone, so
    // the lead and follower subscriptions below exist only in that window.
    val stateMarkActive = Property(false)

    userManager.users.advise(projectLifetime) {
      stateMarkActive.set(userManager.users.size > 1)
    }

    // Receives the previous lead when the lead becomes null and is passed to the controller.
    val userForResume = Property<RdUserModel?>(null)
    statePaneController = StatePaneController(
      userManager,
      state,
      {
        // Border thickness comes from the current window's tabs, falling back to one scaled pixel
        // when there is no window or the tabs are not JBTabsImpl.
        val tabbedPane = fileEditorManager.splitters.currentWindow?.tabbedPane
        (tabbedPane?.tabs as? JBTabsImpl)?.borderThickness ?: JBUI.scale(1)
      },
      userForResume,
    )
    markedComponent.advise(projectLifetime) { statePaneController.mark(it) }

    stateMarkActive.view(projectLifetime) { lifetime, started ->
      if (!started) return@view

      // Passing true lets a follower change leave the sticky stopped states.
      userManager.followers.advise(lifetime) {
        checkState(true)
      }
      val sequentialLifetimes = SequentialLifetimes(lifetime)
      userManager.lead.adviseWithPrev(lifetime) { prev, lead ->
        sequentialLifetimes.terminateCurrent()
        if (lead == null) {
          // prev is the lead before this change, so leaving a lead stores who it was.
          userForResume.set(prev.asNullable)
        }
        checkState()
      }

      active.view(lifetime) { viewLifetime, it ->
        if (!it) {
          if (activeComponentUpdater != null) {
            activeComponentUpdater?.stop()
            activeComponentUpdater = null
          }
          return@view
        }

        // 16 ms polls about sixty times a second, so the mark follows focus changes without
        // explicit listeners.
        activeComponentUpdater = Timer(16) { checkMarkedComponent() }
        activeComponentUpdater?.start()
        viewLifetime.onTermination {
          activeComponentUpdater?.stop()
          activeComponentUpdater = null
        }
      }
    }
  }

  private fun checkMarkedComponent() {
    // A tool window wins when one is resolved; otherwise an editor is tried.
    markedComponent.set(getToolWindowComponent() ?: getEditorComponent())
  }

  private fun getEditorComponent(): JComponent? {
    var editor = (fileEditorManager.selectedEditor as? TextEditor)?.editor
    // When followed or stopped, the locally selected editor is used; otherwise the selected editor
    // only if it belongs to the lead, else the first lead editor among all open text editors.
    editor = when {
      isSelectedEditorActive() -> editor
      editor == null -> null
      cwmUserFocusHost.isLeadEditor(editor) -> editor
      else -> {
        val editors = fileEditorManager.allEditors.filterIsInstance<TextEditor>().map { it.editor }
        editors.filter { cwmUserFocusHost.isLeadEditor(it) }.firstOrNull()
      }
    }

    // Marks the parent of the editor tab container that holds the scroll pane, not the editor
    // itself.
    return when (editor) {
      is EditorEx -> ComponentUtil.getParentOfType(JBEditorTabs::class.java, editor.scrollPane)?.parent as? JComponent
      else -> null
    }
  }

  private fun isSelectedEditorActive(): Boolean =
    state.value == State.FOLLOWED_BY || state.value == State.FOLLOWING_STOPPED || state.value == State.FULL_SYNC_STOPPED

  private fun getToolWindowComponent(): JComponent? {
    // The lead's tool window is used when following or syncing, and the local one when followed or
    // stopped.
    val toolWindowId: String? = when (state.value) {
      State.FULL_SYNC, State.FOLLOWING -> cwmUserFocusHost.leadActiveToolWindowId
      State.FOLLOWED_BY, State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED -> userFocusManager.getCurrentActiveToolWindowId()
      else -> null
    }
    if (toolWindowId == null) return null

    val toolWindow = toolWindowManager.getToolWindow(toolWindowId) ?: return null
    // A hidden tool window is shown only in FOLLOWING or FULL_SYNC, so the local user's own hidden
    // windows are never opened.
    if (!toolWindow.isVisible) {
      // Open the lead's tool window locally while following or syncing
      if (state.value == State.FOLLOWING) {
        CodeWithMeToolWindowCookie.autoOpen { toolWindow.show() }
      }
      if (state.value == State.FULL_SYNC) {
        CodeWithMeToolWindowCookie.autoOpen { toolWindow.show() }
      }
    }

    return toolWindow.component.parent as? InternalDecoratorImpl
  }

  private fun checkState(clear: Boolean = false) {
    // Stopped states persist against lead changes and are left only through a clear call.
    if (state.value in listOf(State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED) && !clear) return

    // Branches are checked in order: a full-sync lead gives FULL_SYNC, any other lead gives
    // FOLLOWING, and with no lead but two followers the result is FOLLOWED_BY.
    val newState = when {
      userManager.users.size <= 0 -> State.NONE
      userManager.lead.value?.let { userManager.isFullSyncWith(it) } == true -> State.FULL_SYNC
      userManager.lead.value != null -> State.FOLLOWING
      userManager.followers.isEmpty() -> State.NONE
      else -> State.FOLLOWED_BY
    }
    state.set(newState)
    active.set(state.value != State.NONE)
  }

  companion object {

    fun getInstance(project: Project): CodeWithMeEditorMarkService = project.service()

  }
}
