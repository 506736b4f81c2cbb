// Stand-in for the host IDE platform: the editor providers registered for files (extension fileEditorProvider).
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class FileEditorProviderManager {
  private val ep = ExtensionPointName<FileEditorProvider>("com.intellij.fileEditorProvider")

  /**
   * No dumb-mode check is made, unlike the platform, which then leaves out providers that are not
   * dumb-aware.
   */
  fun getProviderList(project: Project, file: VirtualFile): List<FileEditorProvider> = ep.extensionList.filter { it.accept(project, file) }

  suspend fun getProvidersAsync(project: Project, file: VirtualFile): List<FileEditorProvider> = getProviderList(project, file)

  companion object {
    private val instance = FileEditorProviderManager()

    @JvmStatic
    fun getInstance(): FileEditorProviderManager = instance
  }
}
