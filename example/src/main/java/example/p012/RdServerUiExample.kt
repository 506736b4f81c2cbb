// Example for 012_rdserver, jobs 1-4: editors, tool windows, project view and popups served to a client.
// Reached through RdServerExample: a job (editors | toolwindows | projectview | popups | converters, or ui for all) and its input:
//   editors <document> <start-end>        e.g. editors a.txt 3-9
//   toolwindows <tool window id>          e.g. toolwindows Project
//   projectview <parent> <children> <removed child>   e.g. projectview src a.kt,b.kt a.kt
//   popups <items> <index the client chooses>         e.g. popups red,green,blue 1
//   converters <label text>                             e.g. converters Name  (part of job 10)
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
import com.intellij.ide.util.treeView.PresentableNodeDescriptor
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelListener
import com.intellij.util.Consumer
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowTitle
import com.jetbrains.rd.ide.model.RdDocumentModel
import com.jetbrains.rd.ide.model.RdTextControlModel
import com.jetbrains.rd.ide.model.RdVisibleRangePatchItem
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.VisibleRange
import com.jetbrains.rd.ide.model.documentsOperationModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.diagnostics.RemoteEditorsTroubleInfoCollector
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.editors.BackendEditorPatchItemHandler
import com.jetbrains.rdserver.editors.getRemoteEditorData
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.fileEditors.GuestFileEditorManager
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil
import com.jetbrains.rdserver.ui.popup.BackendBePopupChooserBuilder
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import java.io.File
import java.lang.reflect.Method
import javax.swing.JList
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The part's internal classes, made and called the way the host reaches them: through their classes. */
private fun internal(name: String, vararg args: Any?): Any {
  val cls = Class.forName("com.jetbrains.rdserver.$name")
  val constructor = cls.declaredConstructors.single { it.parameterCount == args.size }.apply { isAccessible = true }
  return constructor.newInstance(*args)
}

private fun Any.method(name: String): Method = javaClass.declaredMethods.first { it.name == name }.apply { isAccessible = true }

private suspend fun Any.callSuspend(name: String, vararg args: Any?): Any? =
  suspendCoroutineUninterceptedOrReturn { continuation -> method(name).invoke(this, *args, continuation) }

@Suppress("UNCHECKED_CAST")
private fun Any.run0() = (this as () -> Unit)()

private fun stop(job: String, t: Throwable) =
  println("$job: stops in a static initializer at its packed string table (${generateSequence(t) { it.cause }.last()})")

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
}

/** Job 10 (UI conversion): the component and tree-grid converter utilities. */
private fun converters(input: List<String>) {
  try {
    with(ComponentConverterUtil) { println("label: ${input.getOrElse(0) { "Name" }.toBeLabel().text.value}") }
  } catch (t: Throwable) {
    stop("ComponentConverterUtil", t)
  }
  try {
    Class.forName("com.jetbrains.rdserver.ui.converters.utils.TreeGridConverterUtil")
  } catch (t: Throwable) {
    stop("TreeGridConverterUtil", t)
  }
}

/** Job 1: a client's editor gets a visible range patch, its state is loaded, it is detached and its document released. */
private fun editors(session: ClientAppSession, projectSession: ClientProjectSession, project: HostProject, input: List<String>) = runBlocking {
  val document = input.getOrElse(0) { "a.txt" }
  val (start, end) = input.getOrElse(1) { "3-9" }.split('-').map { it.toInt() }
  val id = TextControlId(document, "editor-1")
  val editor = object : Editor {}
  try {
    GuestFileEditorManager(projectSession)
  } catch (t: Throwable) {
    stop("GuestFileEditorManager (opening $document for the client)", t)
  }
  BackendEditorHost.getInstance(session).bindEditor(editor, RdTextControlModel(id))
  println("bound editor: text control ${editor.textControlId}, client ${ClientEditorManager.getClientId(editor)?.value}")
  val applied = BackendEditorPatchItemHandler(session).apply(RdVisibleRangePatchItem(id, VisibleRange(start, end)))
  println("BackendEditorPatchItemHandler applied visible range: $applied -> ${editor.getRemoteEditorData()?.visibleRange?.value}")
  val states = internal("editors.EditorStatesLoader", session).callSuspend("invoke", Lifetime.Eternal, listOf(id))
  println("EditorStatesLoader: $states")
  internal("editors.EditorDetachAction", editor).run0()
  println("EditorDetachAction: text control ${editor.textControlId}, client ${ClientEditorManager.getClientId(editor)}")

  val operations = session.protocol.documentsOperationModel
  val model = RdDocumentModel().apply { textControls[id] = RdTextControlModel(id) }
  operations.documents[document] = model
  operations.hostReleasedEditor.advise(Lifetime.Eternal) { println("client told: editor $it released") }
  internal("editors.DocumentBoundReleaseAction", session, model, id).run0()
  println("DocumentBoundReleaseAction: document $document still bound: ${document in operations.documents}")

  RemoteEditorsTroubleInfoCollector.editorsByProject[project] = listOf(document)
  ActionManager.getInstance().getAction("DumpEditorsAction").actionPerformed(event(project))
  println("DumpEditorsAction wrote: ${File(project.basePath, "editors-dump.txt").readLines()}")
}

/** Job 2: a client's tool window, and the action that reloads all of them. */
private fun toolWindows(session: ClientProjectSession, project: HostProject, input: List<String>) {
  val id = input.getOrElse(0) { "Project" }
  try {
    internal("toolWindow.BackendToolWindow", id, session, BeToolWindow(BeToolWindowTitle(id)), null, Lifetime.Eternal)
  } catch (t: Throwable) {
    stop("BackendToolWindow $id (show, hide, activate)", t)
  }
  project.messageBus.connect().subscribe(ToolWindowViewModelListener.TOPIC, object : ToolWindowViewModelListener {
    override fun toolWindowsChanged() = println("ReloadAllClientToolWindows: clients told that the tool windows changed")
  })
  ActionManager.getInstance().getAction("ReloadAllClientToolWindows").actionPerformed(event(project))
}

/** Job 3: nodes inserted and removed reach the client's tree; waiting for the model; node text; selection title. */
private fun projectView(input: List<String>) = runBlocking {
  val parent = input.getOrElse(0) { "src" }
  val children = input.getOrElse(1) { "a.kt,b.kt" }.split(',')
  val removed = input.getOrElse(2) { children.first() }
  val binding = internal("projectView.BackendProjectViewPaneBinding")
  val infoClass = Class.forName("com.jetbrains.rdserver.projectView.BackendProjectViewPaneBinding\$ChildInfo")
  fun infos(names: List<String>) = names.map { name -> infoClass.getDeclaredConstructor(Any::class.java, Int::class.java).newInstance(name, children.indexOf(name)) }
  internal("projectView.BackendProjectViewPaneBindingTreeNodesInserted1", binding, parent, false, infos(children)).callSuspend("invoke")
  println("client's children of $parent after insertion: ${binding.method("clientChildren").invoke(binding, parent)}")
  internal("projectView.BackendProjectViewPaneBindingTreeNodesRemoved1", binding, parent, false, infos(listOf(removed))).callSuspend("invoke")
  println("client's children of $parent after removing $removed: ${binding.method("clientChildren").invoke(binding, parent)}")
  internal("projectView.BackendProjectViewPaneBindingWaitTreeModelReady2").callSuspend("invoke", this as CoroutineScope)
  println("tree model ready")
  val kt = Class.forName("com.jetbrains.rdserver.projectView.PrintNodeFragmentTextKt").declaredMethods.first().apply { isAccessible = true }
  @Suppress("UNCHECKED_CAST")
  val text = kt.invoke(null) as (PresentableNodeDescriptor.ColoredFragment) -> CharSequence
  println("node text: ${text(PresentableNodeDescriptor.ColoredFragment(parent))}")
  val title = Class.forName("com.jetbrains.rdserver.projectView.SelectSuspendingTitleKt").declaredMethods.first().apply { isAccessible = true }
  @Suppress("UNCHECKED_CAST")
  println("selection title: \"${(title.invoke(null) as () -> String)()}\"")
}

/** Job 4: a chooser over a list; the client's choice reaches the callback; the popup itself. */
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
    internal("ui.popup.BackendBeAbstractPopup", BePopupSettings(session), BeListPopupContentProvider(list), null)
  } catch (t: Throwable) {
    stop("BackendBeAbstractPopup (show and close)", t)
  }
  try {
    builder.createPopup()
  } catch (t: Throwable) {
    println("BackendBePopupChooserBuilder.createPopup: fails as well ($t)")
  }
}
