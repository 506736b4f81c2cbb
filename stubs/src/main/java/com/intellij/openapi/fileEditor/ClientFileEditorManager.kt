// Stand-in for the host IDE platform: the editors one client has open in a project.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.vfs.VirtualFile

interface ClientFileEditorManager {
  fun getSelectedEditor(): FileEditor?
  fun getSelectedEditors(): List<FileEditor>
  fun getSelectedTextEditor(): Editor?
  fun getEditors(file: VirtualFile): List<FileEditor>
  fun getComposite(file: VirtualFile): EditorComposite?
  fun getComposite(editor: FileEditor): EditorComposite?
  fun getAllComposites(file: VirtualFile): List<EditorComposite>
  fun getAllComposites(): List<EditorComposite>
  fun getEditorsWithProviders(file: VirtualFile): List<FileEditorWithProvider>
  fun removeComposite(composite: EditorComposite)
  fun getSelectedFile(): VirtualFile?
  fun getSelectedFiles(): List<VirtualFile>
  fun setSelectedEditor(file: VirtualFile, providerId: String)
  fun openFile(file: VirtualFile, options: FileEditorOpenOptions): FileEditorComposite
  fun closeFile(file: VirtualFile, closeAllCopies: Boolean)
  fun isFileOpen(file: VirtualFile): Boolean
  fun getAllFiles(): List<VirtualFile>
  fun getAllEditors(): List<FileEditor>
}
