package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import java.util.WeakHashMap

internal val LOG = logger<GuestFileEditorManager>()

/** What the client was asked to do with an editor tab. */
data class EditorOpeningRequest(val file: VirtualFile, val requestFocus: Boolean, val selectAsCurrent: Boolean)

/** The editor tabs of a client: which composite stands for which bound file, and the requests sent to the client. */
class BackendFileEditorHost(val session: ClientProjectSession) {
  private val composites = LinkedHashMap<String, EditorComposite>()
  val openingRequests = mutableListOf<EditorOpeningRequest>()
  val closedFiles = mutableListOf<VirtualFile>()

  fun bindComposite(id: String, composite: EditorComposite) {
    composites[id] = composite
  }

  fun compositeOf(id: String): EditorComposite? = composites[id]

  fun requestEditorOpeningOnClient(composite: EditorComposite, requestFocus: Boolean, selectAsCurrent: Boolean) {
    openingRequests += EditorOpeningRequest(composite.file, requestFocus, selectAsCurrent)
  }

  /** Tells the client to close every tab of the composite's file. */
  fun closeFileWithCopies(composite: EditorComposite) {
    composites.values.removeIf { it.file == composite.file }
    closedFiles += composite.file
  }

  companion object {
    private val hosts = WeakHashMap<ClientProjectSession, BackendFileEditorHost>()

    fun getInstance(session: ClientProjectSession): BackendFileEditorHost =
      synchronized(hosts) {
        hosts.getOrPut(session) {
          BackendFileEditorHost(session).also { Disposer.register(session) { synchronized(hosts) { hosts.remove(session) } } }
        }
      }
  }
}

/** Decides which of the host's editor providers make editors that a client can show. */
interface BackendFileEditorModelCreator {
  fun accept(session: ClientProjectSession, file: VirtualFile, provider: FileEditorProvider): Boolean

  companion object {
    val EP: ExtensionPointName<BackendFileEditorModelCreator> = ExtensionPointName("com.jetbrains.rdserver.backendFileEditorModelCreator")
  }
}

/** The first extension that matches; one that throws counts as not matching. */
internal fun <T : Any> ExtensionPointName<T>.findFirstSafe(predicate: (T) -> Boolean): T? =
  extensionList.firstOrNull { runCatching { predicate(it) }.onFailure { e -> LOG.warn(e.toString()) }.getOrDefault(false) }

/** The editors of a file in a client's tab. */
class BackendEditorComposite(file: VirtualFile, model: Flow<EditorCompositeModel>, project: Project, coroutineScope: CoroutineScope) :
  EditorComposite(file, model, project, coroutineScope)

/** Gives the shared editor manager the data of the client's editors. */
class RemoteEditorDataProvider(val session: ClientProjectSession)

/** The scope that the composites of clients' editors live in. */
@Service(Service.Level.PROJECT)
class GuestFileEditorManagerScopeHolder(val coroutineScope: CoroutineScope)

/** Notifications a client was shown: a file could not be opened. */
internal val unableToOpenNotifications = mutableListOf<String>()

internal fun showUnableToOpenFileNotification(session: ClientProjectSession, file: VirtualFile, message: String? = null) {
  val text = "${session.clientId.value}: cannot open ${file.name}" + (message?.let { ": $it" } ?: "")
  LOG.warn(text)
  unableToOpenNotifications += text
}
