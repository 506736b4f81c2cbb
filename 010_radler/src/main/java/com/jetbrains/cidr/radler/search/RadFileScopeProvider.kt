/*
 * Classifies a file for C/C++ code insight by whether it belongs to the project or a library and
 * by how the backend parsed it. Membership comes from the platform file index first. Only files
 * inside content roots that are not library files reach the backend project model. If the solution
 * or that model is not yet loaded, the result is UNKNOWN. A companion helper gives the same
 * external-or-library test without asking the backend.
 */
package com.jetbrains.cidr.radler.search

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.jetbrains.cidr.lang.daemon.OCFileScopeProvider
import com.jetbrains.cidr.lang.daemon.ProjectSourceLocationKind
import com.jetbrains.rd.platform.util.callWithCancellation
import com.jetbrains.rd.util.reactive.hasTrueValue
import com.jetbrains.rider.model.FileKind
import com.jetbrains.rider.model.cppProjectModel
import com.jetbrains.rider.projectView.solution

class RadFileScopeProvider : OCFileScopeProvider {
  @RequiresReadLock
  override fun getProjectSourceLocationKind(project: Project, file: VirtualFile): ProjectSourceLocationKind {
    val index = ProjectRootManager.getInstance(project).getFileIndex()
    // Library files return here before the content check, so a library file under a content root
    // still counts as library source.
    if (index.isInLibrary(file)) return ProjectSourceLocationKind.PROJECT_OR_LIBRARY_SOURCE
    if (!index.isInContent(file)) return ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_SOURCE
    val solution = project.solution
    // Returns UNKNOWN instead of guessing while the backend cannot answer yet.
    if (!solution.isLoaded.hasTrueValue) return ProjectSourceLocationKind.UNKNOWN

    val cppProjectModel = solution.cppProjectModel
    if (!cppProjectModel.loaded.hasTrueValue) return ProjectSourceLocationKind.UNKNOWN

    // Asks the backend project model about this file by its path; the returned kind decides both
    // project membership and parse state.
    val fileKind = cppProjectModel.getFileKind.callWithCancellation(file.path)
    return when (fileKind) {
      FileKind.InProjectParsed -> ProjectSourceLocationKind.PROJECT_OR_LIBRARY_SOURCE
      // A dummy kind maps to the parsed-with-error location kind, for files in the project and out
      // of it alike.
      FileKind.InProjectDummy -> ProjectSourceLocationKind.PROJECT_OR_LIBRARY_PARSED_WITH_ERROR
      FileKind.InProjectNotParsed -> ProjectSourceLocationKind.PROJECT_OR_LIBRARY_NOT_PARSED
      FileKind.OutOfProjectParsed -> ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_SOURCE
      FileKind.OutOfProjectDummy -> ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_PARSED_WITH_ERROR
      FileKind.OutOfProjectNotParsed -> ProjectSourceLocationKind.OUT_OF_PROJECT_OR_LIBRARY_NOT_PARSED
      else -> throw NotImplementedError("Unexpected enum $fileKind")
    }
  }

  companion object {
    /**
     * Returns true for a file outside content roots, or for any library file even if it lies under
     * a content root.
     */
    fun isExternalFile(project: Project, file: VirtualFile): Boolean {
      val index = ProjectRootManager.getInstance(project).getFileIndex()
      return !index.isInContent(file) || index.isInLibrary(file)
    }
  }
}
