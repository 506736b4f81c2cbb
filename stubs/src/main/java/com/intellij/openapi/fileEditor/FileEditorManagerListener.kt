// Stand-in for the host IDE platform: files opened, closed and selected in editors, and the files about to be.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

class FileEditorManagerEvent(val manager: FileEditorManager, val oldEditorWithProvider: FileEditorWithProvider?,
                             val newEditorWithProvider: FileEditorWithProvider?) {
  val newEditor: FileEditor? get() = newEditorWithProvider?.fileEditor
  val newFile: VirtualFile? get() = newEditor?.file
}

interface FileEditorManagerListener {
  fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {}
  fun fileOpened(source: FileEditorManager, file: VirtualFile) {}
  fun fileClosed(source: FileEditorManager, file: VirtualFile) {}
  fun selectionChanged(event: FileEditorManagerEvent) {}

  interface Before {
    fun beforeFileOpened(source: FileEditorManager, file: VirtualFile) {}
    fun beforeFileClosed(source: FileEditorManager, file: VirtualFile) {}

    companion object {
      @JvmField
      val FILE_EDITOR_MANAGER: Topic<Before> = Topic(Before::class.java)
    }
  }

  companion object {
    @JvmField
    val FILE_EDITOR_MANAGER: Topic<FileEditorManagerListener> = Topic(FileEditorManagerListener::class.java)
  }
}

interface FileOpenedSyncListener {
  fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {}

  companion object {
    @JvmField
    val TOPIC: Topic<FileOpenedSyncListener> = Topic(FileOpenedSyncListener::class.java)
  }
}
