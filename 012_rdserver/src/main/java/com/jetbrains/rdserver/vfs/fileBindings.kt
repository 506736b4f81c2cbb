package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.vfs.VirtualFile
import java.util.WeakHashMap

private val boundFiles = WeakHashMap<ClientAppSession, MutableMap<String, VirtualFile>>()

/**
 * Binds the file for the client: the id its document has on the client (the file's path).
 * A file that is not bound yet gets bound only when [create] is set; otherwise null.
 */
fun VirtualFile.bind(session: ClientAppSession, create: Boolean): String? = synchronized(boundFiles) {
  val files = boundFiles.getOrPut(session) { LinkedHashMap() }
  when {
    path in files -> path
    create -> path.also { files[it] = this }
    else -> null
  }
}
