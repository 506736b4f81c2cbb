// Stand-in for the host IDE platform: a new CMakeLists.txt can be made where the project has none.
package com.jetbrains.cidr.cpp.cmake.actions

import com.intellij.openapi.project.Project
import java.io.File

fun canCreateNewCMakeLists(project: Project): Boolean {
  val base = project.basePath ?: return false
  return !File(base, "CMakeLists.txt").exists()
}
