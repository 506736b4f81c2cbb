// Stand-in for the host IDE platform (frontend tool windows): a node of a tree the backend describes.
package com.jetbrains.thinclient.toolWindow.generic

import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vfs.VirtualFile

abstract class GenericTreeNode(val project: Project?, binding: Any, val id: Int?) {
  open fun getVirtualFile(): VirtualFile? = null
  abstract fun update(presentation: PresentationData)
  open fun getFileStatus(): FileStatus = FileStatus.NOT_CHANGED
  abstract fun getName(): String
  open fun getTestPresentation(): String = getName()
  open fun canNavigate(): Boolean = false
  open fun canNavigateToSource(): Boolean = false
  open fun hasChildren(): Boolean = true
  open fun hasProblemFileBeneath(): Boolean = false
  open fun expandOnDoubleClick(): Boolean = true
}
