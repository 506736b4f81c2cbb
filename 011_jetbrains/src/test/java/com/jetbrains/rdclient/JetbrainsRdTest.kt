/*
 * Exercises frontend models built over protocol objects. A type hierarchy structure shows a
 * loading node until its view is ready, then builds descriptors from the view's items and
 * invalidates the paths of changed items. A file structure host rebuilds a tree from a flat node
 * list fired by the backend. Tool window visibility is sent to the model only once a Structure
 * window exists. The shared lifetime is ended after each test.
 */
package com.jetbrains.rdclient

import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.tree.StructureTreeModel
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.fileStructure.FrontendFileStructureHost
import com.jetbrains.rider.inspections.typeHierarchy.RiderTypeHierarchyTreeStructure
import com.jetbrains.rider.inspections.typeHierarchy.nodeDescriptors.LoadingHierarchyNodeDescriptor
import com.jetbrains.rider.inspections.typeHierarchy.nodeDescriptors.RiderTypeHierarchyNodeDescriptor
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeModel

class JetbrainsRdTest {
  private val project = HostProject("p", "/p")
  private val lifetime = LifetimeDefinition()

  @AfterEach
  fun end() = lifetime.terminate()

  @Test
  fun typeHierarchyLoadsThenBuildsFromTheViewAndInvalidatesChangedItems() {
    val rdTree = RdTypeHierarchyTree()
    // The structure is built before its tree model exists, so it gets a lambda that reads this
    // variable, which is filled in once the model is made.
    var model: StructureTreeModel<*>? = null
    val tree = JTree(null as TreeModel?)
    val structure = RiderTypeHierarchyTreeStructure(project, lifetime, rdTree, TypeHierarchyViewStyle.Subtypes, { model }, null, tree)
    val treeModel = StructureTreeModel(structure).also { model = it; tree.model = it }
    val view = RdTypeHierarchyTreeView()
    rdTree.views[TypeHierarchyViewStyle.Subtypes] = view
    // Item 1 (A) has no parent; B and C hang under it, and B is the only one built with true.
    listOf(RdTypeHierarchyTreeItem(1, null, false, "A"), RdTypeHierarchyTreeItem(2, 1, true, "B"), RdTypeHierarchyTreeItem(3, 1, false, "C"))
      .forEach { view.items[it.id] = it }
    // The view is not ready yet, so only a loading node is shown.
    assertTrue(structure.rootElement is LoadingHierarchyNodeDescriptor)

    view.isReady.set(true)
    val root = structure.rootElement as RiderTypeHierarchyNodeDescriptor
    assertEquals(1, root.itemId)
    // The base element is item 2, B, the item built with true.
    assertEquals(2, (structure.baseElement as RiderTypeHierarchyNodeDescriptor).itemId)
    assertEquals(listOf(2, 3), structure.getChildElements(root).map { (it as RiderTypeHierarchyNodeDescriptor).itemId })

    view.items[3] = RdTypeHierarchyTreeItem(3, 1, false, "C2")
    // Runs an empty task on the event thread and waits, so anything the item change queued there
    // has run before the invalidated paths are read.
    SwingUtilities.invokeAndWait { }
    val path = treeModel.invalidated.filterNotNull().last()
    // The path goes from root A to the replaced item, now shown by its new text C2.
    assertEquals("[A, C2]", path.toString())
    assertEquals(listOf(root, structure.getChildElements(root)[1]), path.path.map { (it as DefaultMutableTreeNode).userObject })

    rdTree.isRefreshing.set(true)
    // A refresh puts the loading node back at the root.
    assertTrue(structure.rootElement is LoadingHierarchyNodeDescriptor)
  }

  @Test
  fun fileStructureTreeIsRebuiltFromTheFlatList() {
    val host = FrontendFileStructureHost.getInstance(project)
    val published = CountDownLatch(1)
    host.structureTree.advise(lifetime) { published.countDown() }
    // Each node's id is its list index: node 0 holds 1 and 2, node 1 holds 3, and nodes 2 and 3
    // are leaves.
    val nodes = listOf(listOf(1, 2), listOf(3), listOf(), listOf()).mapIndexed { i, children ->
      CodeStructureTreeNode(i, children, emptyList(), emptyList(), false, 0, 0, "n$i", "", null, null)
    }
    model().treeNodesList.fire(CodeStructureTreeNodesList(nodes, RdDocumentId("/p/a.cpp"), StructureType.Default))
    // The tree is published asynchronously, so the test waits up to 10 seconds for the first
    // publication.
    assertTrue(published.await(10, TimeUnit.SECONDS))
    val (type, tree) = host.structureTree.valueOrNull!!
    assertEquals(StructureType.Default, type)
    assertEquals(RdDocumentId("/p/a.cpp"), tree.documentId)
    // The returned root is node 0, so its children are n1 and n2, and n3 sits under n1.
    assertEquals(listOf("n1", "n2"), tree.children.map { it.toString() })
    assertEquals(listOf("n3"), tree.children[0].children.map { it.toString() })
    // Each child holds the very element of its parent, as assertSame checks.
    assertSame(tree.children[0], tree.children[0].children[0].parent)
  }

  @Test
  fun toolWindowVisibilityIsSentOnlyWhenTheStructureWindowExists() {
    val model = model()
    model.toolWindowVisible.set(true)
    FrontendFileStructureHost.getInstance(project)
    // Creating the host alone, with no Structure window registered, leaves the value unchanged.
    assertTrue(model.toolWindowVisible.value)
    val window = ToolWindowManager.getInstance(project).registerToolWindow("Structure")
    window.hide()
    // Hiding the window is sent as false, and showing it again as true.
    assertFalse(model.toolWindowVisible.value)
    window.show()
    assertTrue(model.toolWindowVisible.value)
  }

  private fun model() = project.frontendProjectSession.protocolModel.codeStructureTreeModel
}
