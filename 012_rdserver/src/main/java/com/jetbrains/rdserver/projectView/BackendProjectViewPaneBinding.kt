package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel

/**
 * Mirrors a project-view tree for a client: each node's children, as the client sees them.
 * Follows [model]'s insertions and removals in [uiScope] (the UI's scope: one thread, events in order).
 */
class BackendProjectViewPaneBinding(private val model: TreeModel, private val uiScope: CoroutineScope) : TreeModelListener {
  class ChildInfo(val child: Any, val index: Int)

  private val clientTree = HashMap<Any, MutableList<Any>>()

  /** Waits for the tree model, then follows it. */
  suspend fun bind() {
    BackendProjectViewPaneBindingWaitTreeModelReady2()(uiScope)
    model.addTreeModelListener(this)
  }

  @Synchronized
  fun clientChildren(node: Any): List<Any> = clientTree[node].orEmpty().toList()

  private fun TreeModelEvent.infos() = children.indices.map { ChildInfo(children[it], childIndices[it]) }

  override fun treeNodesInserted(e: TreeModelEvent) {
    val node = e.treePath.lastPathComponent
    uiScope.launch(block = RunFromSwingContextAction(BackendProjectViewPaneBindingTreeNodesInserted1(this, node, model.isLeaf(node), e.infos())::invoke))
  }

  override fun treeNodesRemoved(e: TreeModelEvent) {
    val node = e.treePath.lastPathComponent
    uiScope.launch(block = RunFromSwingContextAction(BackendProjectViewPaneBindingTreeNodesRemoved1(this, node, model.isLeaf(node), e.infos())::invoke))
  }

  override fun treeNodesChanged(e: TreeModelEvent) {}

  override fun treeStructureChanged(e: TreeModelEvent) {}

  suspend fun treeNodesInsertedBackground(node: Any, isLeaf: Boolean, children: List<ChildInfo>) = synchronized(this) {
    val list = clientTree.getOrPut(node) { mutableListOf() }
    for (info in children.sortedBy { it.index }) list.add(info.index.coerceIn(0, list.size), info.child)
  }

  suspend fun treeNodesRemovedBackground(node: Any, isLeaf: Boolean, children: List<ChildInfo>) = synchronized(this) {
    val list = clientTree[node] ?: return@synchronized
    for (info in children) {
      list.remove(info.child)
      drop(info.child)
    }
  }

  /** Drops a removed node's subtree from the client's tree. */
  private fun drop(node: Any) {
    clientTree.remove(node)?.forEach(::drop)
  }
}
