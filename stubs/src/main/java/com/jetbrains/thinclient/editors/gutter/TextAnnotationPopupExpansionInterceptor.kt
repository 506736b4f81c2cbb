// Stand-in for the host IDE platform (frontend editors): the gutter annotation popup's own expansion (none here).
package com.jetbrains.thinclient.editors.gutter

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DataContext

object TextAnnotationPopupExpansionInterceptor {
  fun tryIntercept(context: DataContext, place: String, group: ActionGroup): List<AnAction>? = null
}
