package com.jetbrains.rdserver.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.channels.ProducerScope

/** Signals the scope whenever the tracked file's document changes its sync state. */
internal class DocumentSyncStateListener(
  private val virtualFile: VirtualFile,
  private val scope: ProducerScope<Unit>
) : BackendDocumentHostListener {
  override fun syncStateChanged(file: VirtualFile) {
    if (file == virtualFile) scope.trySend(Unit)
  }
}
