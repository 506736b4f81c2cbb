/*
 * Checks the CMake status and fixes provider against fresh project folders in four states. These
 * are a CMakeLists.txt that was never loaded, no CMakeLists.txt at all, a file outside a loaded
 * project, and a loaded CMakeLists.txt before and after its timestamp moves. Each case compares
 * the widget status, sometimes the notification, and the exact fix actions that doTest is given.
 */
package com.jetbrains.cidr.cpp.cmake.workspace.ui

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.cidr.cpp.cmake.workspace.CMakeWorkspace
import com.jetbrains.cidr.cpp.cmake.workspace.file
import com.jetbrains.cidr.cpp.cmake.workspace.project
import com.jetbrains.cidr.project.ui.notifications.ProjectNotification
import com.jetbrains.cidr.project.ui.widget.DefaultWidgetStatus
import com.jetbrains.cidr.project.ui.widget.Scope
import com.jetbrains.cidr.project.ui.widget.Status
import com.jetbrains.project.projectStatus.ActionGroupMock
import com.jetbrains.project.projectStatus.AnActionMock
import com.jetbrains.project.projectStatus.doTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files

class CMakeProjectStatusAndFixesProviderTest {
  private val provider = ExtensionPointName<CMakeProjectStatusAndFixesProvider>("cidr.project.statusAndFixesProvider").extensionList.single()

  /**
   * Wraps the expected fixes in a group mock with no name, the shape the top level of each
   * expected fix list takes.
   */
  private fun fixes(vararg actions: AnActionMock) = ActionGroupMock(null, actions.toList())

  @Test
  fun `not loaded CMake project offers loading from its CMakeLists txt`() {
    // load() is never called here, so the project counts as not loaded.
    val project = project("CMakeLists.txt", "main.cpp")
    val file = project.file("CMakeLists.txt")
    assertEquals(DefaultWidgetStatus(Status.Warning, Scope.Project, "Load CMake project"), provider.getWidgetStatus(project, file))
    assertEquals(ProjectNotification(Status.Warning, "Load CMake project"), provider.getProjectNotification(project, file))
    doTest(provider, file, project, fixes(AnActionMock("Load CMake project"), AnActionMock("Select CMakeLists.txt")))
  }

  @Test
  fun `folder without CMakeLists txt offers to select or create one`() {
    val project = project("main.cpp")
    val file = project.file("main.cpp")
    assertEquals(DefaultWidgetStatus(Status.Warning, Scope.Project, "CMake project is not loaded"), provider.getWidgetStatus(project, file))
    // Here the two actions sit inside a named "Configure CMake project" subgroup instead of at the
    // top level.
    doTest(provider, file, project, fixes(
      ActionGroupMock("Configure CMake project", listOf(AnActionMock("Select CMakeLists.txt"), AnActionMock("Create CMakeLists.txt")))))
  }

  @Test
  fun `file outside the loaded project gets no status but may be added`() {
    val project = project("CMakeLists.txt")
    CMakeWorkspace.getInstance(project).load(projectOpening = true)
    // The file sits in a separate temporary folder, outside the project's base path.
    val outside = LocalFileSystem.getInstance().findFileByIoFile(File(Files.createTempDirectory("out").toFile(), "lib.cpp").apply { writeText("") })!!
    assertNull(provider.getWidgetStatus(project, outside))
    // Though it has no widget status, the file is still offered one fix.
    doTest(provider, outside, project, fixes(AnActionMock("Add File to CMake Project")))
  }

  @Test
  fun `edited CMakeLists txt asks for a reload`() {
    val project = project("CMakeLists.txt")
    CMakeWorkspace.getInstance(project).load(projectOpening = true)
    val file = project.file("CMakeLists.txt")
    // Just after loading nothing has changed, so no status is shown and doTest gets null for the
    // fixes.
    assertNull(provider.getWidgetStatus(project, file))
    doTest(provider, file, project, null)

    // The only change is a modification time 5000 ms later; the file's contents stay empty.
    File(project.basePath, "CMakeLists.txt").let { it.setLastModified(it.lastModified() + 5000) }
    // The scope moves to File and the status to Info, unlike the project-wide warnings above.
    assertEquals(DefaultWidgetStatus(Status.Info, Scope.File, "CMake project needs to be reloaded"), provider.getWidgetStatus(project, file))
    doTest(provider, file, project, fixes(AnActionMock("Reload changes"), AnActionMock("Enable auto-reload")))
  }
}
