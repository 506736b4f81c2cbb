// Stand-in for the host IDE platform: project manager with its list of open projects.
package com.intellij.openapi.project.ex

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager

class ProjectManagerEx : ProjectManager() {
  val openProjectList: MutableList<Project> = mutableListOf()

  val openProjects: Array<Project> get() = openProjectList.toTypedArray()

  companion object {
    private val instance = ProjectManagerEx()

    @JvmStatic
    fun getInstanceEx(): ProjectManagerEx = instance
  }
}
