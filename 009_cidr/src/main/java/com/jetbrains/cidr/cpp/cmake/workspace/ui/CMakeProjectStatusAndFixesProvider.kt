/*
 * Works out the CMake project state for the editor notification, the status widget and its fixes
 * popup. getProjectNotification converts the result of getWidgetStatus, so the notification and
 * the widget show the same status. collectFixes goes through the same two phases. While the
 * workspace is uninitialized, it offers to load a CMake project, select one or create one. Once
 * the workspace is initialized, it offers to add an out-of-project file and, when the file is a
 * CMake dependency with pending changes, to reload or enable auto-reload.
 */
package com.jetbrains.cidr.cpp.cmake.workspace.ui

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.cidr.cpp.CLionCMakeBundle
import com.jetbrains.cidr.cpp.cmake.actions.CMakeAddFileToProjectAction
import com.jetbrains.cidr.cpp.cmake.actions.CMakeCreateListsAction
import com.jetbrains.cidr.cpp.cmake.actions.LoadCMakeProjectAction
import com.jetbrains.cidr.cpp.cmake.actions.ReloadCMakeProjectAction
import com.jetbrains.cidr.cpp.cmake.actions.ToggleCMakeAutoReloadAction
import com.jetbrains.cidr.cpp.cmake.actions.canCreateNewCMakeLists
import com.jetbrains.cidr.cpp.cmake.workspace.CMakeProjectsAware
import com.jetbrains.cidr.cpp.cmake.workspace.CMakeReloadStatusService
import com.jetbrains.cidr.cpp.cmake.workspace.CMakeWorkspace
import com.jetbrains.cidr.lang.daemon.OCFileWideHighlighter
import com.jetbrains.cidr.project.ui.convertStatus
import com.jetbrains.cidr.project.ui.isExternalFileOrSingleFile
import com.jetbrains.cidr.project.ui.isProjectAwareFile
import com.jetbrains.cidr.project.ui.notifications.EditorNotificationWarningProvider
import com.jetbrains.cidr.project.ui.notifications.ProjectNotification
import com.jetbrains.cidr.project.ui.popup.ProjectFixesProvider
import com.jetbrains.cidr.project.ui.popup.asProjectStatusUpdatingAction
import com.jetbrains.cidr.project.ui.widget.DefaultWidgetStatus
import com.jetbrains.cidr.project.ui.widget.Scope
import com.jetbrains.cidr.project.ui.widget.Status
import com.jetbrains.cidr.project.ui.widget.WidgetStatus
import com.jetbrains.cidr.project.ui.widget.WidgetStatusProvider
import java.io.File

class CMakeProjectStatusAndFixesProvider : EditorNotificationWarningProvider, ProjectFixesProvider, WidgetStatusProvider {
  override fun getProjectNotification(project: Project, file: VirtualFile): ProjectNotification? {
    return getWidgetStatus(project, file).convertStatus()
  }

  /**
   * Returns true only when the projects-aware mechanism is off, the reload service reports pending
   * changes, and this file, converted to a java.io.File, is among the workspace's CMake dependency
   * files. For example, an edited CMakeLists.txt listed as a dependency while a reload is pending
   * yields true.
   */
  private fun cmakeNeedsToBeReloaded(project: Project, file: VirtualFile) =
    !CMakeProjectsAware.isEnabled() &&
    CMakeReloadStatusService.getInstance(project).isReloadNeeded &&
    CMakeWorkspace.getInstance(project).getCMakeDependencyFiles().contains(VfsUtilCore.virtualToIoFile(file))

  override fun collectFixes(project: Project, file: VirtualFile?, context: DataContext): List<AnAction> {
    val result = mutableListOf<AnAction>()
    // If the workspace is uninitialized and cannot be loaded, no fixes are offered. Otherwise the
    // loading fixes below are returned early, skipping the in-project checks.
    if (!CMakeWorkspace.getInstance(project).isInitialized) {
      if (!LoadCMakeProjectAction.canLoadWorkspace(project)) {
        return emptyList()
      }
      // The direct load fix is offered only when the open file itself is named CMakeLists.txt, as
      // compared by FileUtil.namesEqual.
      if (file != null && FileUtil.namesEqual(file.name, "CMakeLists.txt")) {
        result.add(LoadCMakeProjectAction().asProjectStatusUpdatingAction(CLionCMakeBundle.message("cmake.loadCMakeNotification.action.load")))
      }
      if (canCreateNewCMakeLists(project)) {
        // Passing true makes this a popup group. Its children are built on each getChildren call,
        // pairing "select and load" with "create CMakeLists".
        result.add(object : ActionGroup(CLionCMakeBundle.message("action.configure.cmake.project.text"), true) {
          override fun getChildren(e: AnActionEvent?): Array<AnAction> {
            return arrayOf(
              SelectAndLoadProjectAction(project).asProjectStatusUpdatingAction(),
              CMakeCreateListsAction().asProjectStatusUpdatingAction(CLionCMakeBundle.message("action.CMake.CreateLists.text")),
            )
          }
        })
      }
      else {
        // When a new CMakeLists can't be created, the select-and-load action is added directly,
        // without a group.
        result.add(SelectAndLoadProjectAction(project).asProjectStatusUpdatingAction())
      }
      return result
    }
    // The add-to-project fix requires a project-aware file that the highlighter classifies as out
    // of project, plus at least one CMake dependency file that exists on disk.
    if (file != null &&
        isProjectAwareFile(file, project) &&
        OCFileWideHighlighter.getSourceFileKind(project, file).isOutProject &&
        CMakeWorkspace.getInstance(project).getCMakeDependencyFiles().any(File::exists)
    ) {
      result.add(CMakeAddFileToProjectAction().asProjectStatusUpdatingAction())
    }
    // The reload fix and the auto-reload toggle are always added together.
    if (file != null && cmakeNeedsToBeReloaded(project, file)) {
      result.add(
        ReloadCMakeProjectAction()
          .asProjectStatusUpdatingAction(CLionCMakeBundle.message("cmake.autoReloadNotification.reloadChanges")))
      result.add(
        ToggleCMakeAutoReloadAction()
          .asProjectStatusUpdatingAction(CLionCMakeBundle.message("cmake.autoReloadNotification.enableAutoReload")))
    }
    return result
  }

  /**
   * Null means no status to show.
   */
  override fun getWidgetStatus(project: Project, currentFile: VirtualFile?): WidgetStatus? {
    if (currentFile == null) return null
    // External files and single files never get a CMake status.
    if (isExternalFileOrSingleFile(project, currentFile)) return null
    // For an uninitialized but loadable workspace, CMakeLists.txt gets a warning naming the load
    // action, and other project-aware files get a generic load warning. Any other file falls
    // through to the reload check.
    if (!CMakeWorkspace.getInstance(project).isInitialized) {
      if (!LoadCMakeProjectAction.canLoadWorkspace(project)) {
        return null
      }
      if (FileUtil.namesEqual(currentFile.name, "CMakeLists.txt")) {
        return DefaultWidgetStatus(Status.Warning, Scope.Project, CLionCMakeBundle.message("cmake.loadCMakeNotification.action.load"))
      }
      if (isProjectAwareFile(currentFile, project)) {
        return DefaultWidgetStatus(Status.Warning, Scope.Project, CLionCMakeBundle.message("cmake.loadCMakeNotification.text"))
      }
    }
    // Pending reload is reported as Info with file scope. It is reached only if none of the
    // Warning cases above returned first.
    if (cmakeNeedsToBeReloaded(project, currentFile)) {
      return DefaultWidgetStatus(Status.Info, Scope.File, CLionCMakeBundle.message("cmake.autoReloadNotification.text"))
    }
    return null
  }

  /**
   * Captures the project at construction and ignores the event, delegating selection and loading
   * to LoadCMakeProjectAction.
   */
  private class SelectAndLoadProjectAction(private val project: Project)
    : AnAction(CLionCMakeBundle.message("cmake.loadCMakeNotification.action.select")) {
    override fun actionPerformed(e: AnActionEvent) {
      LoadCMakeProjectAction.selectAndLoadCMakeProject(project)
    }
  }
}
