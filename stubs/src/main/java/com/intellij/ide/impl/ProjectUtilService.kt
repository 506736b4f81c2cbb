// Stand-in for the host IDE platform: project-window helpers; focusing counts how often it was asked.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project

open class ProjectUtilService(val project: Project) {
  var localFocusRequests = 0

  open fun focusProjectWindow(stealFocusIfAppInactive: Boolean) {
    localFocusRequests++
  }
}
