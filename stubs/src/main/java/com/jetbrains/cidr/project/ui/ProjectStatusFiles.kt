// Stand-in for the host IDE platform: which files the project status speaks about.
package com.jetbrains.cidr.project.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.project.ui.notifications.ProjectNotification
import com.jetbrains.cidr.project.ui.widget.DefaultWidgetStatus
import com.jetbrains.cidr.project.ui.widget.WidgetStatus
import java.io.File

private val SOURCE_EXTENSIONS = setOf("c", "cc", "cpp", "cxx", "c++", "h", "hh", "hpp", "hxx", "m", "mm", "cu", "cmake")

fun isUnderProject(project: Project, file: VirtualFile): Boolean {
  val base = project.basePath ?: return false
  return File(file.path).absoluteFile.toPath().normalize().startsWith(File(base).absoluteFile.toPath().normalize())
}

/** A file outside the project's folder. */
fun isExternalFileOrSingleFile(project: Project, file: VirtualFile): Boolean = !isUnderProject(project, file)

/** C/C++ sources and headers, and CMake files. */
fun isProjectAwareFile(file: VirtualFile, project: Project): Boolean =
  file.name == "CMakeLists.txt" || file.name.substringAfterLast('.', "").lowercase() in SOURCE_EXTENSIONS

fun WidgetStatus?.convertStatus(): ProjectNotification? =
  (this as? DefaultWidgetStatus)?.let { ProjectNotification(it.status, it.text) }
