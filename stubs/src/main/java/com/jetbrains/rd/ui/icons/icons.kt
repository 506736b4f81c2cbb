// Stand-in for the host IDE platform (rd UI): icons as protocol models.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import javax.swing.Icon

fun Icon.toModel(): IconModel = IconModel(iconWidth, iconHeight)

/** An empty icon of the model's size. */
fun IconModel.fromModel(): Icon = object : Icon {
  override fun paintIcon(c: java.awt.Component?, g: java.awt.Graphics?, x: Int, y: Int) {}
  override fun getIconWidth(): Int = width
  override fun getIconHeight(): Int = height
}
