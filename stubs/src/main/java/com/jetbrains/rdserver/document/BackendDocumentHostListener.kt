// Stand-in for the host IDE platform: told when a file's document changes its sync state with a client.
package com.jetbrains.rdserver.document

import com.intellij.openapi.vfs.VirtualFile

interface BackendDocumentHostListener {
  fun syncStateChanged(file: VirtualFile) {}

  companion object {
    @JvmField
    val TOPIC = com.intellij.util.messages.Topic(BackendDocumentHostListener::class.java)
  }
}
