/*
 * Forwards document binding events for one tracked file as Unit signals to a producer channel.
 * Each event matching the file sends at most one signal.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.channels.ProducerScope

internal class FileDocumentBindingChangesListener(
    private val virtualFile: VirtualFile,
    private val scope: ProducerScope<Unit>
) : FileDocumentBindingListener {

    // Signals whenever a document is bound to or unbound from the tracked file.
    override fun fileDocumentBindingChanged(document: Document, oldFile: VirtualFile?, file: VirtualFile?) {
        // When both oldFile and file equal the tracked file, only the first matching branch runs.
        // trySend never suspends and drops the signal if the channel refuses it.
        when (virtualFile) {
            file ->
                scope.trySend(Unit)

            oldFile ->
                scope.trySend(Unit)
        }
    }
}
