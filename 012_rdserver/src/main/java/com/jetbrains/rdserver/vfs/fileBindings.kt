package com.jetbrains.rdserver.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.fileEditor.impl.FileDocumentBindingListener
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import java.util.WeakHashMap

private val boundFiles = WeakHashMap<ClientAppSession, MutableMap<String, VirtualFile>>()
private val changes = WeakHashMap<ClientAppSession, Signal<Pair<String, String>>>()

/** The changes of the session's bound files' documents: the file's id and what changed ("binding" or "sync state"). */
val ClientAppSession.boundFileChanges: Signal<Pair<String, String>>
  get() = synchronized(changes) { changes.getOrPut(this) { Signal() } }

/**
 * Binds the file for the client: the id its document has on the client (the file's path).
 * A file that is not bound yet gets bound only when [create] is set; otherwise null.
 * A bound file's document is followed: its binding to the file and its sync state.
 */
fun VirtualFile.bind(session: ClientAppSession, create: Boolean): String? = synchronized(boundFiles) {
  val files = boundFiles.getOrPut(session) { LinkedHashMap() }
  when {
    path in files -> path
    create -> path.also { files[it] = this; followDocument(session, it) }
    else -> null
  }
}

private fun VirtualFile.followDocument(session: ClientAppSession, id: String) {
  fun <L : Any> follow(topic: Topic<L>, what: String, listener: suspend ProducerScope<Unit>.() -> L) {
    val job = Lifetime.Eternal.coroutineScope.launch(Dispatchers.Unconfined) {
      callbackFlow {
        val connection = ApplicationManager.getApplication().messageBus.connect()
        connection.subscribe(topic, listener())
        awaitClose { connection.disconnect() }
      }.collect { session.boundFileChanges.fire(id to what) }
    }
    Disposer.register(session) { job.cancel() }
  }
  follow(FileDocumentBindingListener.TOPIC, "binding") { fileDocumentBindingChanges(this@followDocument) }
  follow(BackendDocumentHostListener.TOPIC, "sync state") { documentSyncStateChanges(this@followDocument) }
}
