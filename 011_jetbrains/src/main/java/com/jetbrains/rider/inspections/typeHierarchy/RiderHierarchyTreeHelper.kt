package com.jetbrains.rider.inspections.typeHierarchy

import com.intellij.ide.util.treeView.NodeDescriptor
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

object RiderHierarchyTreeHelper {
  /**
   * Finds, on the UI thread, the path of the tree node that holds [descriptor]. A descriptor that
   * the tree does not show yet gets the path of its descriptor chain from the top ancestor.
   */
  fun getTreePath(tree: JTree, descriptor: NodeDescriptor<*>): Promise<TreePath> {
    val result = AsyncPromise<TreePath>()
    val find = { result.setResult(find(tree, descriptor) ?: chainPath(descriptor)) }
    if (SwingUtilities.isEventDispatchThread()) find() else SwingUtilities.invokeLater(find)
    return result
  }

  private fun find(tree: JTree, descriptor: NodeDescriptor<*>): TreePath? {
    val model = tree.model ?: return null
    fun search(path: TreePath): TreePath? {
      val node = path.lastPathComponent
      if (node === descriptor || (node as? DefaultMutableTreeNode)?.userObject === descriptor) return path
      for (i in 0 until model.getChildCount(node)) search(path.pathByAddingChild(model.getChild(node, i)))?.let { return it }
      return null
    }
    return model.root?.let { search(TreePath(it)) }
  }

  private fun chainPath(descriptor: NodeDescriptor<*>): TreePath =
    TreePath(generateSequence<NodeDescriptor<*>>(descriptor) { it.parentDescriptor }.toList().asReversed().toTypedArray())
}
