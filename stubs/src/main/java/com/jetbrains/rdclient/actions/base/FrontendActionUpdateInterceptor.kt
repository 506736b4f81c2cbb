// Stand-in for the host IDE platform (frontend actions): the newer action-update path; off unless its registry flag is set.
package com.jetbrains.rdclient.actions.base

import com.intellij.openapi.actionSystem.ActionUpdaterInterceptor
import com.intellij.openapi.util.registry.Registry

class FrontendActionUpdateInterceptor : ActionUpdaterInterceptor {
  companion object {
    fun isNewActionUpdateEnabled(): Boolean = Registry.`is`("frontend.new.action.update")
  }
}
