package com.jetbrains.cidr.cpp.cmake.workspace

import com.intellij.openapi.project.Project
import java.io.File

/** Tracks whether the CMake dependency files changed (edited, added or removed) since they were last loaded. */
class CMakeReloadStatusService(private val project: Project) {
  @Volatile
  private var loaded: Map<File, Long>? = null

  internal fun rememberLoaded(files: Collection<File>) {
    loaded = files.associateWith(File::lastModified)
  }

  val isReloadNeeded: Boolean
    get() {
      val before = loaded ?: return false
      val now = CMakeWorkspace.getInstance(project).getCMakeDependencyFiles().associateWith(File::lastModified)
      return now != before
    }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CMakeReloadStatusService = project.getService(CMakeReloadStatusService::class.java)
  }
}
