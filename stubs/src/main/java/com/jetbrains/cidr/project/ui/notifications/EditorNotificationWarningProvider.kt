// Stand-in for the host IDE platform: gives the project notification for an open file.
package com.jetbrains.cidr.project.ui.notifications

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface EditorNotificationWarningProvider {
  fun getProjectNotification(project: Project, file: VirtualFile): ProjectNotification?
}
