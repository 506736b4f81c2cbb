package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.ProperTextRange
import com.jetbrains.rd.ide.model.RdDocumentModel
import com.jetbrains.rd.ide.model.RdTextControlModel
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.documentsOperationModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.core.protocol
import java.util.WeakHashMap

internal val LOG = logger<BackendEditorHost>()

/** What the backend keeps of an editor shown on a client. */
class RemoteEditorDataControl {
  val visibleRange = Property<ProperTextRange?>(null)
}

/** Keeps a follower editor's visible range in step with a lead editor's, for the lifetime. */
class EditorToEditorSynchronizer(val lead: Editor, val follower: Editor, private val lifetime: Lifetime) {
  fun install() {
    val leadRange = lead.getRemoteEditorData()?.visibleRange ?: return
    leadRange.advise(lifetime) { range -> follower.getRemoteEditorData()?.visibleRange?.set(range) }
    with(BackendEditorHost) { follower._synchronizer = this@EditorToEditorSynchronizer }
    lifetime.onTermination { with(BackendEditorHost) { if (follower._synchronizer === this@EditorToEditorSynchronizer) follower._synchronizer = null } }
  }
}

/** The editors of one client session, by the ids of their text controls. */
class BackendEditorHost(val session: ClientAppSession) {
  private val editors = LinkedHashMap<TextControlId, Editor>()

  init {
    session.protocol.documentsOperationModel.getEditorStates.setSuspendPreserveClientId(EditorStatesLoader(session)::invoke)
  }

  /**
   * Binds an editor to a client's text control of its document, for the lifetime;
   * when it ends, the editor is detached and the text control released.
   */
  fun bindEditor(editor: Editor, model: RdTextControlModel, lifetime: Lifetime = Lifetime.Eternal) {
    synchronized(editors) { editors[model.id] = editor }
    editor._textControlModel = model
    ClientEditorManager.assignClientId(editor, session.clientId)
    editor.setRemoteEditorData(RemoteEditorDataControl())
    val document = session.protocol.documentsOperationModel.documents.getOrPut(model.id.documentId) { RdDocumentModel() }
    document.textControls[model.id] = model
    lifetime.onTermination {
      synchronized(editors) { editors.remove(model.id, editor) }
      EditorDetachAction(editor)()
      DocumentBoundReleaseAction(session, document, model.id)()
    }
  }

  fun tryGetOwnRemoteEditor(id: TextControlId?): Editor? =
    id?.let { synchronized(editors) { editors[it] } }?.takeIf { it._textControlModel != null }

  companion object {
    private val hosts = WeakHashMap<ClientAppSession, BackendEditorHost>()
    private val models = WeakHashMap<Editor, RdTextControlModel>()
    private val synchronizers = WeakHashMap<Editor, EditorToEditorSynchronizer>()
    private val remoteData = WeakHashMap<Editor, RemoteEditorDataControl>()

    fun getInstance(session: ClientAppSession): BackendEditorHost =
      synchronized(hosts) {
        hosts.getOrPut(session) {
          BackendEditorHost(session).also { Disposer.register(session) { synchronized(hosts) { hosts.remove(session) } } }
        }
      }

    /** Non-zero: a released text control also drops its document and tells the client. */
    fun controlFlag(): Int = 1

    var Editor._textControlModel: RdTextControlModel?
      get() = synchronized(models) { models[this] }
      set(value) = synchronized(models) { if (value == null) models.remove(this) else models[this] = value }

    var Editor._synchronizer: EditorToEditorSynchronizer?
      get() = synchronized(synchronizers) { synchronizers[this] }
      set(value) = synchronized(synchronizers) { if (value == null) synchronizers.remove(this) else synchronizers[this] = value }

    fun Editor.setRemoteEditorData(data: RemoteEditorDataControl?) =
      synchronized(remoteData) { if (data == null) remoteData.remove(this) else remoteData[this] = data }

    internal fun Editor.remoteEditorData(): RemoteEditorDataControl? = synchronized(remoteData) { remoteData[this] }
  }
}

fun Editor.getRemoteEditorData(): RemoteEditorDataControl? = with(BackendEditorHost) { remoteEditorData() }

/** The id of the client's text control this editor is bound to, if any. */
val Editor.textControlId: TextControlId?
  get() = with(BackendEditorHost) { _textControlModel?.id }
