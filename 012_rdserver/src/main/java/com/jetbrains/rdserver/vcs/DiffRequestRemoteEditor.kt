package com.jetbrains.rdserver.vcs

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel

/** The backend's editor of a diff tab that a client shows; the handler binds it to the client's chain model. */
class DiffRequestRemoteEditor(private val file: VirtualFile, val handler: Handler?) : FileEditor {
  class Handler(val chainModel: DiffRequestChainModel?)

  override fun getFile(): VirtualFile = file
}
