/*
 * Drives the single registered CMake workspace provider over throwaway project folders and checks
 * what loading leaves behind. It covers the initialized and loaded flags, the scheduled reload and
 * the completed load-dependency future. It also covers the tool window choice, the dependency file
 * set with its change detection, and the profile order.
 */
package com.jetbrains.cidr.cpp.cmake.workspace

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.cidr.cpp.cmake.CMakeSettings
import com.jetbrains.cidr.project.workspace.CidrWorkspaceProvider
import com.jetbrains.cidr.project.workspace.OCRootsSynchronizer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CMakeWorkspaceProviderTest {
  /**
   * single() fails when the extension point has no entry or more than one, so a second provider
   * registered there breaks every test.
   */
  private val provider = ExtensionPointName<CidrWorkspaceProvider>("cidr.project.workspaceProvider").extensionList.single() as CMakeWorkspaceProvider

  @Test
  fun `opening a CMake project initializes the workspace and schedules a reload`() {
    val project = project("CMakeLists.txt")
    val workspace = provider.getWorkspace(project)
    assertSame(CMakeWorkspace.getInstance(project), workspace)
    // Getting the workspace does not initialize it; only loadWorkspace does.
    assertFalse(workspace.isInitialized)

    provider.loadWorkspace(project)
    assertTrue(workspace.isInitialized)
    assertFalse(workspace.isLoaded)
    assertEquals(CMakeWorkspaceReloadTask(ReloadFlag.RELOAD), workspace.scheduledReload)
    // getNow(null) gives null while the future is still pending, so this also proves it was
    // completed.
    assertEquals(ReloadFlag.RELOAD, project.getService(CMakeWorkspaceLoadDependencyService::class.java).future.getNow(null))
    // This is false, not null: the tool window was opened, but no saved state had been loaded.
    assertEquals(false, workspace.toolWindowShowsPreviousOutput)
    assertEquals(setOf("CMake"), OCRootsSynchronizer.getInstance(project).legacyClasspathStorages)
  }

  @Test
  fun `a saved state reopens the tool window on the previous output once`() {
    val project = project("CMakeLists.txt")
    val workspace = CMakeWorkspace.getInstance(project)
    // Feeding the workspace its own state back changes no preset files but sets the
    // state-was-loaded flag.
    workspace.loadState(workspace.state)
    provider.loadWorkspace(project)
    assertEquals(true, workspace.toolWindowShowsPreviousOutput)
    workspace.load(projectOpening = false)
    // The second load opens the tool window without the previous output, since the flag is used
    // only once.
    assertEquals(false, workspace.toolWindowShowsPreviousOutput)
  }

  @Test
  fun `a folder without CMakeLists txt is loaded at once`() {
    val project = project("main.cpp")
    provider.loadWorkspace(project)
    val workspace = CMakeWorkspace.getInstance(project)
    assertTrue(workspace.isInitialized)
    assertTrue(workspace.isLoaded)
    assertNull(workspace.scheduledReload)
    // With no CMakeLists.txt no reload is decided, so the future stays pending.
    assertFalse(project.getService(CMakeWorkspaceLoadDependencyService::class.java).future.isDone)
  }

  @Test
  fun `editing a dependency file makes a reload needed`() {
    val project = project("CMakeLists.txt", "cmake/deps.cmake", "CMakePresets.json", "cmake-build-debug/gen.cmake")
    provider.loadWorkspace(project)
    val files = CMakeWorkspace.getInstance(project).getCMakeDependencyFiles().map { it.relativeTo(java.io.File(project.basePath)).path }
    // gen.cmake is left out because the walk does not enter folders starting with "cmake-build-".
    // CMakePresets.json does not match the .cmake filter, so it shows up only through the presets
    // list filled while loading.
    assertEquals(setOf("CMakeLists.txt", "cmake/deps.cmake", "CMakePresets.json"), files.toSet())
    val status = CMakeReloadStatusService.getInstance(project)
    // False right after loading means loading remembered the current timestamps.
    assertFalse(status.isReloadNeeded)
    // Moving one file's modification time 5000 ms forward makes the remembered file-to-time map
    // differ from the fresh one.
    java.io.File(project.basePath, "cmake/deps.cmake").let { it.setLastModified(it.lastModified() + 5000) }
    assertTrue(status.isReloadNeeded)
  }

  @Test
  fun `the workspace lists the enabled profiles by name`() {
    val project = project("CMakeLists.txt")
    CMakeSettings.getInstance(project).profiles = listOf(CMakeSettings.Profile("Release"), CMakeSettings.Profile("Debug"),
                                                         CMakeSettings.Profile("Old", false), CMakeSettings.Profile("RelWithDebInfo"))
    // "Old" is built with false and is filtered out as disabled. The other three are given as
    // Release, Debug, RelWithDebInfo and come back as Debug, RelWithDebInfo, Release.
    assertEquals(listOf("Debug", "RelWithDebInfo", "Release"), CMakeWorkspace.getInstance(project).sortedEnabledProfiles.map { it.name })
  }
}
