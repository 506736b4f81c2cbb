// Stand-in for the host IDE platform: what the project status widget shows.
package com.jetbrains.cidr.project.ui.widget

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface WidgetStatus

enum class Status { Warning, Info }

enum class Scope { Project, File }

data class DefaultWidgetStatus(val status: Status, val scope: Scope, val text: String) : WidgetStatus

interface WidgetStatusProvider {
  fun getWidgetStatus(project: Project, currentFile: VirtualFile?): WidgetStatus?
}
