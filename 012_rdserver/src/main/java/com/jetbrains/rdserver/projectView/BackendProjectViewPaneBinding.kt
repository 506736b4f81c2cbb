package com.jetbrains.rdserver.projectView

/** Mirrors a project-view tree for a client: each node's children, as the client sees them. */
internal class BackendProjectViewPaneBinding {
  class ChildInfo(val child: Any, val index: Int)

  private val clientTree = HashMap<Any, MutableList<Any>>()

  @Synchronized
  fun clientChildren(node: Any): List<Any> = clientTree[node].orEmpty().toList()

  suspend fun treeNodesInsertedBackground(node: Any, isLeaf: Boolean, children: List<ChildInfo>) = synchronized(this) {
    val list = clientTree.getOrPut(node) { mutableListOf() }
    for (info in children.sortedBy { it.index }) list.add(info.index.coerceIn(0, list.size), info.child)
  }

  suspend fun treeNodesRemovedBackground(node: Any, isLeaf: Boolean, children: List<ChildInfo>) = synchronized(this) {
    val list = clientTree[node] ?: return@synchronized
    for (info in children) {
      list.remove(info.child)
      clientTree.remove(info.child)
    }
  }
}
