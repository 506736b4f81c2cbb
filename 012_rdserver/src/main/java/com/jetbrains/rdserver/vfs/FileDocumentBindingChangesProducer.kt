package com.jetbrains.rdserver.vfs

import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<Unit>.fileDocumentBindingChanges(virtualFile: VirtualFile):
    FileDocumentBindingListener {
    // Emit once up front so collectors see the current state before any change.
    trySend(Unit)
    return FileDocumentBindingChangesListener(virtualFile, this)
}
