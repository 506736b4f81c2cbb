package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project

/** Handles editors of special kinds on the backend: where a follower goes when following such an editor. */
interface BackendFileEditorHandler {
  fun createFollowNavigatable(project: Project, editor: FileEditor): FileEditorNavigatable?

  companion object {
    val EP_NAME: ExtensionPointName<BackendFileEditorHandler> = ExtensionPointName("com.jetbrains.rdserver.backendFileEditorHandler")
  }
}
