// Stand-in for the host IDE platform: a type hierarchy element: one item of a backend view.
package com.jetbrains.rider.inspections.typeHierarchy.elements

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdTypeHierarchyTreeItem
import com.jetbrains.rd.ide.model.RdTypeHierarchyTreeView

class RiderTypeHierarchyElement(val project: Project, val view: RdTypeHierarchyTreeView, val itemId: Int) {
  val item: RdTypeHierarchyTreeItem? get() = view.items[itemId]
}
