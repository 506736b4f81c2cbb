package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.RdTextAttributesModel

/** One coloured part of a project-view item's text. */
class RdProjectViewPresentationPart(val text: String, val tooltip: String?, val attributes: RdTextAttributesModel)

/** How the backend describes a project-view item. */
class RdProjectViewItemDescriptor(
  val path: String?,
  val presentation: List<RdProjectViewPresentationPart>,
  val icon: IconModel? = null,
  val fileStatus: String? = null,
  val sortKey: Int = 0,
  val canNavigate: Boolean = false,
  val canNavigateToSource: Boolean = false,
  val hasChildren: Boolean = true,
  val expandOnDoubleClick: Boolean? = null,
)

class RdProjectViewItem(val descriptor: RdProjectViewItemDescriptor)

/** The backend's project-view items, by id. */
class RdProjectViewModel {
  val items: MutableMap<Int, RdProjectViewItem> = HashMap()
}
