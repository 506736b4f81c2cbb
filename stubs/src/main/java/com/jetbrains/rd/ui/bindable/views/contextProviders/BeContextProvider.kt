// Stand-in for the host IDE platform (rd UI binding): the point a popup context names (none are found here).
package com.jetbrains.rd.ui.bindable.views.contextProviders

import com.intellij.openapi.project.Project
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rd.ide.model.BePopupPositionComponentContext

object BeContextProvider {
  fun getPointFromContext(project: Project?, context: BePopupPositionComponentContext, popupSize: java.awt.Dimension?): RelativePoint? = null
}
