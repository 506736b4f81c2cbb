// Stand-in for the host IDE platform: makes the editors of a kind of file.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface FileEditorProvider {
  val editorTypeId: String
  fun accept(project: Project, file: VirtualFile): Boolean = true
  fun createEditor(project: Project, file: VirtualFile): FileEditor
}
