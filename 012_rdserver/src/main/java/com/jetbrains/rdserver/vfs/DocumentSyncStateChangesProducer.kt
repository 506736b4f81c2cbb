/*
 * Creates a DocumentSyncStateListener for the given file and this producer scope, and returns it
 * as a BackendDocumentHostListener.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun ProducerScope<Unit>.documentSyncStateChanges(virtualFile: VirtualFile): BackendDocumentHostListener {
    return DocumentSyncStateListener(
        virtualFile,
        this
    )
}
