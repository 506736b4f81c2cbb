// Stand-in for the host IDE platform (backend protocol models): the type hierarchy model.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

enum class TypeHierarchyViewStyle { Subtypes, Supertypes, Hierarchy }

data class RdTypeHierarchyTreeItem(val id: Int, val parentId: Int?, val isBase: Boolean, val name: String)

class RdTypeHierarchyTreeView {
  val isReady = OptProperty<Boolean>()
  val items = ViewableMap<Int, RdTypeHierarchyTreeItem>()
}

class RdTypeHierarchyTree {
  val views = ViewableMap<TypeHierarchyViewStyle, RdTypeHierarchyTreeView>()
  val isRefreshing = Property(false)
}
