package com.jetbrains.rdserver.vcs

import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.diffViewer.DiffViewerState

/** A place in a diff tab: the request shown (by index) and the viewer's state (side and caret). */
class BackendDiffFileEditorNavigatable(
  val project: Project,
  override val file: DiffViewerVirtualFile,
  val index: Int,
  val state: DiffViewerState?,
) : FileEditorNavigatable
