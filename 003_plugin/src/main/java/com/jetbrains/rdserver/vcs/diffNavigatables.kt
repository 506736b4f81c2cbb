package com.jetbrains.rdserver.vcs

import com.intellij.diff.editor.DiffVirtualFile
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project

/** Where a follower goes for a diff tab: the same diff, at the same request and caret. */
fun Project.createDiffNavigatable(file: DiffVirtualFile, editor: FileEditor): FileEditorNavigatable? =
  createDiffNavigatable(this, file, editor)
