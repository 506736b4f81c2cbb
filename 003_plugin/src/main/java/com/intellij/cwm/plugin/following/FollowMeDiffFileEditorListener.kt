/*
 * When a diff file is selected, the listener visits every remote client session and checks each
 * one under that session's client id. The diff is then opened either under the follower's id or
 * under the local id. A failure for one session is logged and does not affect the others.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.diff.editor.DiffVirtualFile
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.diffViewer.getDiffViewersModel
import com.jetbrains.rdserver.core.getProtocolModel
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost
import com.jetbrains.rdserver.vcs.createDiffNavigatable

/*
 * Listens for diff editor selection changes and opens the same diff for every remote client that follows
 * the client who selected it, and for the host when it follows that client.
 */
class FollowMeDiffFileEditorListener(private val project: Project) : FileEditorManagerListener {
  override fun selectionChanged(event: FileEditorManagerEvent) {
    // Selecting a file that is not a diff file returns here, so ordinary editors never trigger
    // following.
    val diffFile = event.newFile as? DiffVirtualFile ?: return
    val originatingEditor = event.newEditor!!
    // Followers are matched against the client that owns the selecting editor; this id may be
    // null.
    val originatingClientId = BackendFileEditorHost.getClientId(originatingEditor)
    val clientSessions = project.service<ClientSessionsManager>().getSessions(ClientKind.REMOTE) as List<ClientProjectSession>
    for (candidateSession in clientSessions) {
      // Running under each candidate's id makes the work in openSession run in that client's
      // context.
      ClientId.withClientId(candidateSession.clientId) {
        openSession(candidateSession, diffFile, originatingEditor, originatingClientId)
      }
    }
  }

  private fun openSession(
    session: ClientProjectSession,
    file: DiffVirtualFile,
    originatingEditor: FileEditor,
    originatingClientId: ClientId?
  ) {
    val logger = Logger.getInstance(ClientSessionsManager::class.java)
    val result = runCatching {
      session.getProtocolModel().getDiffViewersModel()
      val candidateClientId = session.clientId
      // If the candidate is the client that made the selection, it cannot follow itself; instead
      // the host may be following it, and the diff then opens locally.
      val isSameSession = originatingClientId == candidateClientId
      if (!isSameSession && FollowMeManager.getInstance(project).isFollowing(candidateClientId, originatingClientId)) {
        openNavigatable(file, originatingEditor, candidateClientId)
      }
      else if (isSameSession && FollowMeManager.getInstance(project).isHostFollowingClient(candidateClientId)) {
        openNavigatable(file, originatingEditor, ClientId.localId)
      }
    }

    // Exceptions are logged, not rethrown, so the loop in selectionChanged continues with the
    // remaining sessions.
    result.getOrLogException(logger)
  }

  private fun openNavigatable(file: DiffVirtualFile, originatingEditor: FileEditor, targetClient: ClientId?) {
    // Falls back to a plain file descriptor when createDiffNavigatable returns null.
    val navigatable = (project.createDiffNavigatable(file, originatingEditor)
                         ?: OpenFileDescriptor(project, file))

    // Opening under targetClient shows the diff to that client, and true asks for the editor to
    // take focus.
    ClientId.withClientId(targetClient) {
      FileEditorManager.getInstance(project).openFileEditor(navigatable, true)
    }
  }
}
