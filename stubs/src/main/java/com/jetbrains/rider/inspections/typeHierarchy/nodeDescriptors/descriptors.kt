// Stand-in for the host IDE platform: type hierarchy node descriptors.
package com.jetbrains.rider.inspections.typeHierarchy.nodeDescriptors

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdTypeHierarchyTree
import com.jetbrains.rd.ide.model.RdTypeHierarchyTreeItem
import com.jetbrains.rd.ide.model.RdTypeHierarchyTreeView
import com.jetbrains.rider.inspections.typeHierarchy.elements.RiderTypeHierarchyElement
import javax.swing.Icon

/**
 * Names are fixed strings or the item's name, falling back to '#' and the id when the view has no
 * such item.
 */
class LoadingHierarchyNodeDescriptor(project: Project) : HierarchyNodeDescriptor(project, null, "loading", false) {
  init { myName = "Loading..." }
}

class EmptyTreeNodeDescriptor(project: Project) : HierarchyNodeDescriptor(project, null, "empty", false) {
  init { myName = "Nothing to show" }
}

class RiderTypeHierarchyFakeRootNodeDescriptor(
  project: Project, val tree: RdTypeHierarchyTree, val view: RdTypeHierarchyTreeView, val icon: Icon?,
) : HierarchyNodeDescriptor(project, null, view, false) {
  init { myName = "(root)" }
}

/** Remembers the item it last showed; hasChanges tells whether the view now holds another one. */
class RiderTypeHierarchyNodeDescriptor(
  project: Project, parent: HierarchyNodeDescriptor?, element: RiderTypeHierarchyElement, isBase: Boolean,
) : HierarchyNodeDescriptor(project, parent, element, isBase) {
  val view: RdTypeHierarchyTreeView = element.view
  val itemId: Int = element.itemId
  private var shown: RdTypeHierarchyTreeItem? = element.item

  init { myName = shown?.name ?: "#$itemId" }

  fun hasChanges(): Boolean {
    val now = view.items[itemId]
    if (now == shown) return false
    shown = now
    myName = now?.name ?: "#$itemId"
    return true
  }
}
