/*
 * Tests backend editor, tool window, popup, file binding and Swing helpers driven through a client
 * session. Covered are an editor's binding and release, two registered actions, the tool window
 * manager, a chooser's callback, visible-range following between editors and the direct-transfer
 * marker. Several tests only assert that a class's static initializer fails with
 * ExceptionInInitializerError caused by StringIndexOutOfBoundsException.
 */
package com.jetbrains.rdserver

import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ProperTextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelListener
import com.intellij.util.Consumer
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowTitle
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.diagnostics.RemoteEditorsTroubleInfoCollector
import com.jetbrains.rdserver.editors.*
import com.intellij.openapi.fileEditor.ClientFileEditorManager
import com.jetbrains.rdserver.lux.util.DIRECT_TRANSFER_PROPERTY
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.jetbrains.rdserver.toolWindow.BackendServerToolWindowManager
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil
import com.jetbrains.rdserver.ui.converters.utils.TreeGridConverterUtil
import com.jetbrains.rdserver.ui.popup.BackendBePopupChooserBuilder
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.vfs.bind
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import javax.swing.JButton
import javax.swing.JList
import javax.swing.JPanel

class RdServerUiTest {
  /**
   * JUnit makes a new test instance per test method by default, so each test gets its own session
   * and editor.
   */
  private val session = ClientAppSession()
  private val id = TextControlId("doc1", "c1")
  private val editor = object : Editor {}

  /**
   * Builds an action event whose data context carries PROJECT only when a project is given, so
   * actions can be run both with and without one.
   */
  private fun event(project: Project?) =
    AnActionEvent("test", null, SimpleDataContext.builder().apply { if (project != null) add(CommonDataKeys.PROJECT, project) }.build())

  @Test
  fun aBoundEditorAnswersTheClientsStateCallAndItsEndDetachesItAndReleasesItsControl() {
    val host = BackendEditorHost.getInstance(session)
    val other = TextControlId("doc1", "c2")
    val lifetime = LifetimeDefinition()
    val otherLifetime = LifetimeDefinition()
    // Two controls show doc1. The visible-range patch for c1 is applied because c1 is bound, and
    // the state call answers only for bound ids, skipping gone.
    host.bindEditor(editor, RdTextControlModel(id), lifetime)
    host.bindEditor(object : Editor {}, RdTextControlModel(other), otherLifetime)
    assertTrue(BackendEditorPatchItemHandler(session).apply(RdVisibleRangePatchItem(id, VisibleRange(3, 9))))
    val operations = session.protocol.documentsOperationModel
    // The sync call returns one patch item, c1's range 3..9; the unbound gone id adds nothing.
    val patch = operations.getEditorStates.sync(listOf(id, TextControlId("doc1", "gone")))
    assertEquals(listOf(VisibleRange(3, 9)), patch.items.map { (it as RdVisibleRangePatchItem).range })
    val released = mutableListOf<TextControlId>()
    operations.hostReleasedEditor.advise(Lifetime.Eternal) { released += it }

    // Ending c1's lifetime clears the editor's control id and client id, makes further patches for
    // c1 be refused and releases c1; doc1 stays listed until c2 ends too.
    lifetime.terminate()
    assertNull(editor.textControlId)
    assertNull(ClientEditorManager.getClientId(editor))
    assertFalse(BackendEditorPatchItemHandler(session).apply(RdVisibleRangePatchItem(id, VisibleRange(0, 1))))
    assertTrue("doc1" in operations.documents) // the other control still shows it
    otherLifetime.terminate()
    assertFalse("doc1" in operations.documents)
    assertEquals(listOf(id, other), released)
  }

  @Test
  fun reloadAllClientToolWindowsTellsTheClients(@TempDir dir: File) {
    val project = HostProject("p", dir.path)
    var changes = 0
    project.messageBus.connect().subscribe(ToolWindowViewModelListener.TOPIC, object : ToolWindowViewModelListener {
      override fun toolWindowsChanged() { changes++ }
    })
    val action = ActionManager.getInstance().getAction("ReloadAllClientToolWindows")
    // Without a project in the event the action does nothing; with one, listeners on the project's
    // topic hear one toolWindowsChanged.
    action.actionPerformed(event(null))
    assertEquals(0, changes)
    action.actionPerformed(event(project))
    assertEquals(1, changes)
  }

  @Test
  fun dumpEditorsWritesTheClientsEditors(@TempDir dir: File) {
    val project = HostProject("p", dir.path)
    RemoteEditorsTroubleInfoCollector.editorsByProject[project] = listOf("a.txt")
    // The action writes one file into the project directory: a project header line followed by the
    // collected editors.
    ActionManager.getInstance().getAction("DumpEditorsAction").actionPerformed(event(project))
    assertEquals(listOf("project p", "a.txt"), dir.listFiles()!!.single().readLines())
  }

  @Test
  fun aClientsToolWindowStopsAtItsHiddenStringTable(@TempDir dir: File) {
    val project = HostProject("p", dir.path)
    val projectSession = object : ClientProjectSession { override fun getProject() = project }
    val manager = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager
    // Registering fails while building the client's tool window, after the model has already been
    // stored under Project in the manager's map.
    val e = assertThrows(ExceptionInInitializerError::class.java) {
      manager.registerClientToolWindow("Project", projectSession, BeToolWindow(BeToolWindowTitle("Project")), null, Lifetime.Eternal)
    }
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
  }

  @Test
  fun theRegisteredManagersShownWindowsAreHeardOnTheProject(@TempDir dir: File) {
    val project = HostProject("p", dir.path)
    var heard = 0
    project.messageBus.connect().subscribe(ToolWindowManagerListener.TOPIC, object : ToolWindowManagerListener {
      override fun stateChanged(toolWindowManager: ToolWindowManager) { heard++ }
    })
    // Showing a window registered on the project's manager publishes one stateChanged on the
    // project's bus.
    ToolWindowManager.getInstance(project).registerToolWindow("Structure").show()
    assertEquals(1, heard)
  }

  @Test
  fun theClientsChosenItemReachesTheChooserCallback() {
    val list = JList(arrayOf("a", "b", "c"))
    val chosen = mutableListOf<String>()
    // The builder stores a list content provider as a client property of the list; choosing index
    // 1 through it passes b to the item callback.
    BackendBePopupChooserBuilder(session, list).apply {
      setTitle("Pick")
      setItemChosenCallback(Consumer<String> { chosen += it })
    }
    @Suppress("UNCHECKED_CAST")
    (list.getClientProperty(BeListPopupContentProvider::class.java) as BeListPopupContentProvider<String>).choose(1)
    assertEquals(listOf("b"), chosen)
  }

  @Test
  fun theChoosersPopupStopsAtItsHiddenStringTable() {
    // Making the builder succeeds, as the previous test shows; only createPopup fails in a static
    // initializer.
    val e = assertThrows(ExceptionInInitializerError::class.java) { BackendBePopupChooserBuilder(session, JList(arrayOf("a"))).createPopup() }
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
  }

  @Test
  fun guestFileEditorManagerStopsAtItsHiddenStringTable(@TempDir dir: File) {
    val project = HostProject("p", dir.path)
    val e = assertThrows(ExceptionInInitializerError::class.java) {
      // Asking a project session for its ClientFileEditorManager fails while the service's class
      // is initialised.
      object : ClientProjectSession { override fun getProject() = project }.getService(ClientFileEditorManager::class.java)
    }
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
  }

  @Test
  fun followerTakesTheLeadsVisibleRangeWhileItsLifetimeLasts() {
    val lead = object : Editor {}
    val follower = object : Editor {}
    val host = BackendEditorHost.getInstance(session)
    host.bindEditor(lead, RdTextControlModel(TextControlId("doc2", "lead")))
    host.bindEditor(follower, RdTextControlModel(TextControlId("doc2", "follower")))
    // The follower copies the lead's range only while this nested lifetime lives: 1..4 is copied,
    // and after terminate the lead's 5..8 is not, so the follower keeps 1..4.
    val lifetime = Lifetime.Eternal.createNested()
    EditorToEditorSynchronizer(lead, follower, lifetime).install()
    lead.getRemoteEditorData()!!.visibleRange.set(ProperTextRange(1, 4))
    assertEquals(ProperTextRange(1, 4), follower.getRemoteEditorData()!!.visibleRange.value)
    lifetime.terminate()
    lead.getRemoteEditorData()!!.visibleRange.set(ProperTextRange(5, 8))
    assertEquals(ProperTextRange(1, 4), follower.getRemoteEditorData()!!.visibleRange.value)
  }

  @Test
  fun aFileIsBoundForTheClientOnlyWhenAskedToCreate() {
    val file = object : VirtualFile() {
      override fun getName() = "a.txt"
      override fun getPath() = "/p/a.txt"
    }
    // Without create an unbound file gets null; once bound, its path is returned with or without
    // create.
    assertNull(file.bind(session, false))
    assertEquals("/p/a.txt", file.bind(session, true))
    assertEquals("/p/a.txt", file.bind(session, false))
  }

  @Test
  fun converterUtilitiesStopAtTheirHiddenStringTables() {
    // Each lambda touches a different utility object, so each class's initializer failure is seen
    // on its first use.
    for (use in listOf({ with(ComponentConverterUtil) { "x".toBeLabel() } }, { TreeGridConverterUtil.LIST_ROW_DATA })) {
      val e = assertThrows(ExceptionInInitializerError::class.java) { use() }
      assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
    }
  }

  @Test
  fun aComponentIsUnderDirectTransferWhenAParentIsMarked() {
    val button = JButton()
    // The marker is looked up on the button's parents: after the panel gets
    // DIRECT_TRANSFER_PROPERTY, the unmarked button reports true.
    val panel = JPanel().apply { add(button) }
    assertFalse(button.isUnderDirectTransfer())
    panel.putClientProperty(DIRECT_TRANSFER_PROPERTY, true)
    assertTrue(button.isUnderDirectTransfer())
  }
}
