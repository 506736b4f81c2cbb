// Stand-in for the host IDE platform (version control): the gutter marks beside a file's changed lines; an extension
// registered as com.intellij.vcs.lineStatusIconProvider may add an icon that tells whose change they are.
package com.intellij.openapi.vcs.ex

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import javax.swing.Icon

interface LineStatusIconProvider {
  fun getIcon(project: Project, file: VirtualFile): Icon?
}

object LineStatusMarkers {
  private val EP_NAME = ExtensionPointName<LineStatusIconProvider>("com.intellij.vcs.lineStatusIconProvider")

  /** The icon painted beside the changed lines of [file]: the first one an extension gives. */
  fun iconFor(project: Project, file: VirtualFile): Icon? = EP_NAME.computeSafeIfAny { it.getIcon(project, file) }
}
