/*
 * Prepares a CMake workspace for use. It installs the legacy classpath storage and, when the
 * project is opening, defers a workspace load until the JPS project model has loaded. It then sets
 * up the tool window, presets data and change listeners, and marks the workspace initialized.
 * Finally it either schedules a reload with the given flag or, if the flag is null, marks the
 * workspace loaded at once.
 */
package com.jetbrains.cidr.cpp.cmake.workspace

import com.jetbrains.cidr.project.workspace.CidrWorkspaceManager
import com.jetbrains.cidr.project.workspace.OCRootsSynchronizer
import com.intellij.workspaceModel.ide.JpsProjectLoadingManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun CMakeWorkspace.initializeWorkspace(projectOpening: Boolean, reloadFlagOrNullForNoReload: ReloadFlag?) = coroutineScope {
  OCRootsSynchronizer.getInstance(myProject).installLegacyClasspathStorage("CMake")
  if (projectOpening) {
    // continue in the workspace scope once the JPS project model is loaded
    JpsProjectLoadingManager.getInstance(myProject).jpsProjectLoaded { coroutineScope.launch { loadWorkspaceAfterProjectLoaded() } }
  }
  // Previous model output is shown only when saved state was restored and the flag is not
  // FORCE_RELOAD, and a null flag counts as not FORCE_RELOAD. The saved-state flag is cleared
  // right after, so a later initialization won't reuse stale output.
  initToolWindow(loadPreviousModelOutput = myStateWasLoaded && reloadFlagOrNullForNoReload !== ReloadFlag.FORCE_RELOAD)
  myStateWasLoaded = false
  updateStateWithPresetsData()
  listenForChanges()
  CidrWorkspaceManager.getInstance(myProject).markInitialized(this@initializeWorkspace)
  if (reloadFlagOrNullForNoReload != null) {
    // The dependency service's future is completed with the same flag before the reload is queued,
    // so anything awaiting it receives that flag.
    myProject.getService(CMakeWorkspaceLoadDependencyService::class.java).future.complete(reloadFlagOrNullForNoReload)
    scheduleReload(CMakeWorkspaceReloadTask(reloadFlagOrNullForNoReload))
  }
  else {
    CidrWorkspaceManager.getInstance(myProject).markLoaded(this@initializeWorkspace)
  }
}
