// Example for 012_rdserver: editors, tool windows, project view and popups served to a client.
// Reached through RdServerExample: a job (editors | toolwindows | projectview | popups | converters | files | run | exit,
// or ui for all) and its input:
//   editors <document> <start-end>        e.g. editors a.txt 3-9
//   toolwindows <tool window id>          e.g. toolwindows Project
//   projectview <parent> <children> <removed child>   e.g. projectview src a.kt,b.kt a.kt
//   popups <items> <index the client chooses>         e.g. popups red,green,blue 1
//   converters <label text>                             e.g. converters Name
//   files <file name> <text an edit appends>            e.g. files notes.txt " world"
//   run <console id> <host port>:<client port>          e.g. run 7 8080:18080
//   exit [host]  (host: started as a remote-development host)
package example

import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelListener
import com.intellij.util.Consumer
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowTitle
import com.jetbrains.rd.ide.model.RdTextControlModel
import com.jetbrains.rd.ide.model.RdVisibleRangePatchItem
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.VisibleRange
import com.jetbrains.rd.ide.model.documentsOperationModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Signal
import com.intellij.ide.plugins.HostApplication
import com.intellij.idea.AppMode
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.ClientFileEditorManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.codeWithMe.model.SessionPortForwarding
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import com.jetbrains.rdserver.execution.configurations.BackendRunContentHost
import com.jetbrains.rdserver.projectView.BackendProjectViewPaneBinding
import com.jetbrains.rdserver.vfs.bind
import com.jetbrains.rdserver.vfs.boundFileChanges
import kotlinx.coroutines.yield
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.diagnostics.RemoteEditorsTroubleInfoCollector
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.editors.BackendEditorPatchItemHandler
import com.jetbrains.rdserver.editors.getRemoteEditorData
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil
import com.jetbrains.rdserver.ui.popup.BackendBePopupChooserBuilder
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.rdserver.toolWindow.BackendServerToolWindowManager
import kotlinx.coroutines.runBlocking
import java.io.File
import javax.swing.JList

private fun event(project: HostProject) =
  AnActionEvent("example", null, SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).build())

fun uiJobs(args: Array<String>) {
  val job = args.getOrElse(0) { "all" }
  val input = args.drop(1)
  val project = HostProject("example", File(System.getProperty("java.io.tmpdir"), "rdserver-example").apply { mkdirs() }.path)
  val appSession = ClientAppSession()
  val session = object : ClientProjectSession { override fun getProject() = project }
  if (job == "editors" || job == "all") editors(appSession, session, project, input)
  if (job == "toolwindows" || job == "all") toolWindows(session, project, input)
  if (job == "projectview" || job == "all") projectView(input)
  if (job == "popups" || job == "all") popups(appSession, input)
  if (job == "converters" || job == "all") converters(input)
  if (job == "files" || job == "all") files(appSession, project, input)
  if (job == "run" || job == "all") runContent(input)
  if (job == "exit" || job == "all") exit(input)
}

/** The component and tree-grid converter utilities. */
private fun converters(input: List<String>) {
  try {
    with(ComponentConverterUtil) { println("label: ${input.getOrElse(0) { "Name" }.toBeLabel().text.value}") }
  } catch (t: Throwable) {
    stopAtTable("ComponentConverterUtil", t)
  }
  try {
    // nothing in the part calls the tree-grid converter: the host loads its class by name
    Class.forName("com.jetbrains.rdserver.ui.converters.utils.TreeGridConverterUtil")
  } catch (t: Throwable) {
    stopAtTable("TreeGridConverterUtil", t)
  }
}

/** A client's editor gets a visible range patch, the client asks for its state; closing it detaches it and releases its control. */
private fun editors(session: ClientAppSession, projectSession: ClientProjectSession, project: HostProject, input: List<String>) {
  val document = input.getOrElse(0) { "a.txt" }
  val (start, end) = input.getOrElse(1) { "3-9" }.split('-').map { it.toInt() }
  val id = TextControlId(document, "editor-1")
  val editor = object : Editor {}
  try {
    projectSession.getService(ClientFileEditorManager::class.java)   // the client's file editor manager (plugin.xml)
  } catch (t: Throwable) {
    stopAtTable("GuestFileEditorManager (opening $document for the client)", t)
  }
  val editorLifetime = LifetimeDefinition()
  BackendEditorHost.getInstance(session).bindEditor(editor, RdTextControlModel(id), editorLifetime)
  println("bound editor: text control ${editor.textControlId}, client ${ClientEditorManager.getClientId(editor)?.value}")
  val applied = BackendEditorPatchItemHandler(session).apply(RdVisibleRangePatchItem(id, VisibleRange(start, end)))
  println("BackendEditorPatchItemHandler applied visible range: $applied -> ${editor.getRemoteEditorData()?.visibleRange?.value}")
  val operations = session.protocol.documentsOperationModel
  println("EditorStatesLoader answers the client's state call: ${operations.getEditorStates.sync(listOf(id))}")
  operations.hostReleasedEditor.advise(Lifetime.Eternal) { println("DocumentBoundReleaseAction told the client: editor $it released") }
  editorLifetime.terminate()
  println("EditorDetachAction: text control ${editor.textControlId}, client ${ClientEditorManager.getClientId(editor)}")
  println("DocumentBoundReleaseAction: document $document still bound: ${document in operations.documents}")

  RemoteEditorsTroubleInfoCollector.editorsByProject[project] = listOf(document)
  ActionManager.getInstance().getAction("DumpEditorsAction").actionPerformed(event(project))
  println("DumpEditorsAction wrote: ${File(project.basePath, "editors-dump.txt").readLines()}")
}

/** A client's tool window, handed to the backend's tool window manager (plugin.xml), and the action that reloads all of them. */
private fun toolWindows(session: ClientProjectSession, project: HostProject, input: List<String>) {
  val id = input.getOrElse(0) { "Project" }
  try {
    (ToolWindowManager.getInstance(project) as BackendServerToolWindowManager)
      .registerClientToolWindow(id, session, BeToolWindow(BeToolWindowTitle(id)), null, Lifetime.Eternal)
  } catch (t: Throwable) {
    stopAtTable("BackendServerToolWindowManager.registerClientToolWindow: BackendToolWindow $id (show, hide, activate)", t)
  }
  project.messageBus.connect().subscribe(ToolWindowViewModelListener.TOPIC, object : ToolWindowViewModelListener {
    override fun toolWindowsChanged() = println("ReloadAllClientToolWindows: clients told that the tool windows changed")
  })
  ActionManager.getInstance().getAction("ReloadAllClientToolWindows").actionPerformed(event(project))
}

/** A client's project view follows the tree model: nodes inserted and removed. */
private fun projectView(input: List<String>) = runBlocking {
  val parent = DefaultMutableTreeNode(input.getOrElse(0) { "src" })
  val children = input.getOrElse(1) { "a.kt,b.kt" }.split(',').map { DefaultMutableTreeNode(it) }
  val removed = input.getOrElse(2) { children.first().toString() }
  val root = DefaultMutableTreeNode("project")
  val model = DefaultTreeModel(root)
  val binding = BackendProjectViewPaneBinding(model, this)
  binding.bind()
  println("tree model ready, binding follows it")
  model.insertNodeInto(parent, root, 0)
  children.forEachIndexed { i, child -> model.insertNodeInto(child, parent, i) }
  yield()
  println("client's children of $parent after insertion: ${binding.clientChildren(parent)}")
  children.filter { it.toString() == removed }.forEach { model.removeNodeFromParent(it) }
  yield()
  println("client's children of $parent after removing $removed: ${binding.clientChildren(parent)}")
  model.removeNodeFromParent(parent)
  yield()
  println("after removing $parent: client's children of $root ${binding.clientChildren(root)}, of $parent ${binding.clientChildren(parent)}")
}

/** A file bound for the client: its document's binding and sync state changes, as the host loads, edits and saves it. */
private fun files(session: ClientAppSession, project: HostProject, input: List<String>) {
  val io = File(project.basePath, input.getOrElse(0) { "notes.txt" }).apply { writeText("hello") }
  val file = LocalFileSystem.getInstance().findFileByIoFile(io)!!
  session.boundFileChanges.advise(Lifetime.Eternal) { (id, what) -> println("  the session hears: $what of $id changed") }
  println("bind ${io.name} for the client:")
  file.bind(session, true)
  val text = StringBuilder(io.readText())
  val document = Document { text.toString() }
  println("load its document:")
  FileDocumentManager.getInstance().cacheDocument(file, document)
  val host = ApplicationManager.getApplication().messageBus.syncPublisher(BackendDocumentHostListener.TOPIC)
  println("edit (append \"${input.getOrElse(1) { " world" }}\"):")
  text.append(input.getOrElse(1) { " world" })
  host.syncStateChanged(file)
  println("save:")
  io.writeText(document.immutableCharSequence.toString())
  host.syncStateChanged(file)
  println("on disk: ${io.readText()}")
}

/** A run console forwards a port to the client; once the run content host is bound, closing the console takes the port away. */
private fun runContent(input: List<String>) = runBlocking {
  val console = input.getOrElse(0) { "7" }.toInt()
  val (hostPort, clientPort) = input.getOrElse(1) { "8080:18080" }.split(':').map { it.toInt() }
  val host = BackendRunContentHost()
  val closed = Signal<Unit>()
  host.portForwardingSessions[console] = SessionPortForwarding(hostPort, clientPort)
  host.consoles[console] = closed
  host.start(this).join()
  println("BindWithModelAction: bound ${host.boundToModel.value}; forwarded ports ${host.portForwardingSessions}")
  closed.fire(Unit)
  println("console $console closed; PortForwardingSessionRemover left ${host.portForwardingSessions}")
}

/** The host exits: it asks the registered lifecycle customization whether it may ask the user to confirm. */
private fun exit(input: List<String>) {
  AppMode.setRemoteDevHost(input.firstOrNull() == "host")
  val app = ApplicationManager.getApplication() as HostApplication
  app.exit(false, false, false)
  println("exit (remote-development host: ${AppMode.isRemoteDevHost()}): confirmation asked: ${app.exitConfirmationAsked}")
}

/** A chooser over a list; the client's choice reaches the callback; the popup itself. */
private fun popups(session: ClientAppSession, input: List<String>) {
  val items = input.getOrElse(0) { "red,green,blue" }.split(',').toTypedArray()
  val index = input.getOrElse(1) { "1" }.toInt()
  val list = JList(items)
  val builder = BackendBePopupChooserBuilder(session, list).apply {
    setTitle("Pick")
    setItemChosenCallback(Consumer<String> { println("chooser callback got: $it") })
  }
  @Suppress("UNCHECKED_CAST")
  (list.getClientProperty(BeListPopupContentProvider::class.java) as BeListPopupContentProvider<String>).choose(index)
  try {
    builder.createPopup()
  } catch (t: Throwable) {
    stopAtTable("BackendBePopupChooserBuilder.createPopup: BackendBeAbstractPopup (show and close)", t)
  }
}
