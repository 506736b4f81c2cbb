// Stand-in for the host IDE platform (rd UI binding): where the selected row of a list is.
package com.jetbrains.rd.ui.bindable.views.listControl.utils

import com.intellij.ui.awt.RelativePoint
import java.awt.Component
import java.awt.Dimension
import java.awt.Point
import javax.swing.JList

class SelectedItemBounds(val point: RelativePoint, val dimension: Dimension, val component: Component)

fun Any.tryGetSelectedItemBounds(): SelectedItemBounds? {
  val list = this as? JList<*> ?: return null
  val index = list.selectedIndex.takeIf { it >= 0 } ?: return null
  val bounds = list.getCellBounds(index, index) ?: return null
  return SelectedItemBounds(RelativePoint(list, Point(bounds.x, bounds.y)), bounds.size, list)
}
