// Example for 010_radler and 011_jetbrains: does the host's part (registrations, project roots,
// the backend's models and views) and runs the four jobs. Arguments, each optional, as --key=value:
//   --content=DIR --library=DIR --files=F1,F2,.. --kind=FileKind
//   --settings=KEY=VALUE;KEY=VALUE --dir=DIR                            (editor.xml goes to DIR)
//   --items=ID:PARENT:NAME,..  (PARENT "-" for none, NAME ending in * marks the base item)
//   --nodes=NAME:CHILD CHILD|NAME:..  (flat node list, node 0 is the root) --visible=true|false
package example

import com.intellij.configurationStore.XmlStateStore
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.util.application
import com.jetbrains.cidr.lang.daemon.OCFileScopeProvider
import com.jetbrains.cidr.radler.settings.RadBackendCodeEditorApplicationSettings
import com.jetbrains.cidr.radler.settings.RadBackendCodeEditorSettings
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.fileStructure.FrontendFileStructureHost
import com.jetbrains.rdclient.fileStructure.ProtocolStructureViewTreeElement
import com.jetbrains.rider.inspections.typeHierarchy.RiderTypeHierarchyTreeStructure
import com.jetbrains.rider.model.FileKind
import com.jetbrains.rider.model.cppProjectModel
import com.jetbrains.rider.projectView.solution
import com.jetbrains.rider.protocol.protocolManager
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeModel

fun main(args: Array<String>) {
  // Arguments not starting with "--" are ignored. A key without "=" maps to itself: "--visible"
  // gives visible -> "visible", which is not "false", so the window is shown.
  val opts = args.filter { it.startsWith("--") }.associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=') }
  val content = opts["content"] ?: "/demo/src"
  val project = HostProject("demo", content)
  val lifetime = LifetimeDefinition()

  println("== 1. RadFileScopeProvider.getProjectSourceLocationKind")
  val index = ProjectRootManager.getInstance(project).fileIndex
  // Roots are added before the provider is asked, so files under them can be told apart from files
  // elsewhere.
  index.contentRoots += content
  index.libraryRoots += opts["library"] ?: "/demo/lib"
  val files = (opts["files"] ?: "$content/main.cpp,/demo/lib/vec.h,/elsewhere/tool.cpp").split(',').map(::file)
  val provider = OCFileScopeProvider.EP_NAME.extensionList.single()
  // Asked before the solution is loaded and again after, with the same files.
  files.forEach { println("before load: ${it.path} -> ${provider.getProjectSourceLocationKind(project, it)}") }
  // valueOf throws IllegalArgumentException for an unknown kind name.
  val kind = FileKind.valueOf(opts["kind"] ?: "InProjectParsed")
  val solution = project.solution
  // Every file gets the same kind, whatever its path.
  solution.cppProjectModel.getFileKind.set { kind }
  solution.isLoaded.set(true)
  solution.cppProjectModel.loaded.set(true)
  files.forEach { println("after load:  ${it.path} -> ${provider.getProjectSourceLocationKind(project, it)}") }

  println("== 2. backend code editor settings through editor.xml")
  val projectSettings = RadBackendCodeEditorSettings.getInstance(project)
  val appSettings = RadBackendCodeEditorApplicationSettings.instance
  // first() throws if no protocol host is registered.
  val storage = application.protocolManager.protocolHosts.first().protocol.settingsModel.lowPriorityProtocolStorage
  (opts["settings"] ?: "/Default/Environment/InlayHints/ShowParameterNames=true;/Default/CodeStyle/IndentSize=4")
    .split(';').forEach { storage[KeyPathComponents(it.substringBeforeLast('='))] = it.substringAfterLast('=') }
  val store = XmlStateStore(File(opts["dir"] ?: System.getProperty("java.io.tmpdir") + "/rad-example"))
  store.save(projectSettings)
  store.save(appSettings)
  println(File(opts["dir"] ?: System.getProperty("java.io.tmpdir") + "/rad-example", "editor.xml").readText().trim())
  // Snapshot, clear, then load both settings from editor.xml. Equality shows whether the
  // save-and-load round trip restored the storage.
  val before = storage.toMap()
  storage.clear()
  store.load(projectSettings)
  store.load(appSettings)
  println("store after loadState: ${storage.map { (k, v) -> "${k.rawKey}=$v" }} (same as before: ${storage == before})")

  println("== 3. RiderTypeHierarchyTreeStructure")
  val rdTree = RdTypeHierarchyTree()
  // The structure reads this var through a lambda, so it sees null until the StructureTreeModel is
  // built next.
  var treeModel: StructureTreeModel<*>? = null
  // The hierarchy view's tree, shown over the structure's model once that exists.
  val jTree = JTree(null as TreeModel?)
  val structure = RiderTypeHierarchyTreeStructure(project, lifetime, rdTree, TypeHierarchyViewStyle.Subtypes, { treeModel }, null, jTree)
  // Built over the structure and set on the JTree in one step.
  treeModel = StructureTreeModel(structure).also { jTree.model = it }
  println("root before the view arrives: ${structure.rootElement}")
  val view = RdTypeHierarchyTreeView()
  rdTree.views[TypeHierarchyViewStyle.Subtypes] = view
  // Each item is id:parent:name. A "-" parent becomes null through toIntOrNull, and a trailing "*"
  // sets the base flag. For example "2:1:Circle*" gives id 2, parent 1, base, name Circle.
  val items = (opts["items"] ?: "1:-:Shape,2:1:Circle*,3:1:Square,4:3:Cube").split(',').map { it.split(':') }
    .map { (id, parent, name) -> RdTypeHierarchyTreeItem(id.toInt(), parent.toIntOrNull(), name.endsWith("*"), name.removeSuffix("*")) }
  items.forEach { view.items[it.id] = it }
  // Set only after all items are in the view.
  view.isReady.set(true)
  println("tree built from the view (base marked *):")
  printTree(structure, structure.rootElement, "  ")
  // The last item gets a "2" suffix, e.g. Cube becomes Cube2, and replaces the item stored under
  // its id.
  val changed = items.last().let { it.copy(name = it.name + "2") }
  view.items[changed.id] = changed
  // The empty task runs after EDT events already queued, so invalidations caused by the change are
  // recorded before they are read.
  SwingUtilities.invokeAndWait { }
  println("after item ${changed.id} changed, invalidated paths: ${treeModel.invalidated.filterNotNull()}" +
          " (nodes of the tree: ${treeModel.invalidated.filterNotNull().map { p -> p.path.all { it is DefaultMutableTreeNode } }})")

  println("== 4. file structure")
  // The structure view asks for the tree; the backend sends the session's model its tree lists.
  val host = FrontendFileStructureHost.getInstance(project)
  val model = project.frontendProjectSession.protocolModel.codeStructureTreeModel
  // Released on the first structureTree emission. await returns false if none comes within 10
  // seconds.
  val published = CountDownLatch(1)
  host.structureTree.advise(lifetime) { published.countDown() }
  // '|' separates nodes, and a node's list index is its id. After ':' come space-separated child
  // ids. For example "file:1 2" gives node 0 the children 1 and 2.
  val nodes = (opts["nodes"] ?: "file:1 2|class Shape:3|fun main:|fun area:").split('|').mapIndexed { i, spec ->
    val children = spec.substringAfter(':').split(' ').filter { it.isNotBlank() }.map { it.toInt() }
    CodeStructureTreeNode(i, children, emptyList(), emptyList(), false, 0, 0, spec.substringBefore(':'), "", null, null)
  }
  // The document id is the first file's path.
  model.treeNodesList.fire(CodeStructureTreeNodesList(nodes, RdDocumentId(files.first().path), StructureType.Default))
  println("published: ${published.await(10, TimeUnit.SECONDS)}")
  val (type, tree) = host.structureTree.valueOrNull!!
  println("structureTree ($type, document ${tree.documentId?.path}):")
  printElement(tree, "  ")
  val toolWindow = ToolWindowManager.getInstance(project).registerToolWindow("Structure")
  // Any value except "false" shows the window.
  if (opts["visible"] != "false") toolWindow.show() else toolWindow.hide()
  // Prints the model flag next to the window's visibility, for comparison.
  println("Structure tool window ${if (toolWindow.isVisible) "shown" else "hidden"}: model.toolWindowVisible = ${model.toolWindowVisible.value}")
  lifetime.terminate()
}

/**
 * The name is the text after the last '/', or the whole path when it has none.
 */
private fun file(path: String) = object : VirtualFile() {
  override fun getName() = path.substringAfterLast('/')
  override fun getPath() = path
}

private fun printTree(structure: RiderTypeHierarchyTreeStructure, element: Any, indent: String) {
  // The base element is found by identity, not equality.
  val base = if (element === structure.baseElement) " *" else ""
  println("$indent$element$base${if (structure.isAlwaysLeaf(element)) " (leaf)" else ""}")
  structure.getChildElements(element).forEach { printTree(structure, it, "$indent  ") }
}

private fun printElement(element: ProtocolStructureViewTreeElement, indent: String) {
  println("$indent$element")
  element.children.forEach { printElement(it, "$indent  ") }
}
