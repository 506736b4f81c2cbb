/*
 * Checks that a diff tab selected by one client is opened for the clients following it, by
 * publishing a selectionChanged event on the project's bus and reading the open requests the
 * FileEditorManagerImpl service records as clientId:path. Each test registers its sessions with
 * ClientSessionsManager and they are removed afterwards. A last test expects two following classes
 * to fail while their classes initialize.
 */
package com.intellij.cwm.plugin

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.diff.editor.DiffVirtualFile
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class FollowingJobsTest {
  private val project = HostProject("p", "/tmp/p")
  private val lead = ClientId("lead")
  private val follower = ClientId("follower")

  /**
   * Removes every registered session so sessions from one test never reach the next.
   */
  @AfterEach
  fun restore() = ClientSessionsManager.getSessions(ClientKind.ALL).forEach { ClientSessionsManager.removeSession(it) }

  /**
   * A minimal project session for the given id, registered as it is created.
   */
  private fun session(id: ClientId) = object : ClientProjectSession {
    override val clientId = id
    override fun getProject(): Project = project
  }.also { ClientSessionsManager.addSession(it) }

  private fun selectDiff(by: ClientId): String {
    val file = object : DiffVirtualFile("Diff of Main.kt") {}
    val editor = object : FileEditor {
      override fun getFile(): VirtualFile = file
    }
    val provider = object : FileEditorProvider {
      override val editorTypeId = "diff"
      override fun createEditor(project: Project, file: VirtualFile) = editor
    }
    val event = FileEditorManagerEvent(FileEditorManager.getInstance(project), null, FileEditorWithProvider(editor, provider))
    // Published under the selecting client's id, since the editor host's getClientId reads
    // ClientId.currentOrNull to decide whose selection it was.
    ClientId.withClientId(by) { project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(event) }
    return file.path
  }

  @Test
  fun aDiffTheLeadSelectsOpensForItsFollower() {
    session(lead)
    session(follower)
    FollowMeManager.getInstance(project).registerFollower(follower, lead)
    val path = selectDiff(lead)
    // The lead's follower gets exactly one request, for the diff's path.
    assertEquals(listOf("follower:$path"), project.getService(FileEditorManagerImpl::class.java).openRequests)
  }

  @Test
  fun aDiffOpensForTheHostWhenItFollowsTheSelectingGuest() {
    session(lead)
    // Here the host, ClientId.localId, follows the guest; its request is keyed by the local id's
    // value.
    FollowMeManager.getInstance(project).registerFollower(ClientId.localId, lead)
    val path = selectDiff(lead)
    assertEquals(listOf("${ClientId.localId.value}:$path"), project.getService(FileEditorManagerImpl::class.java).openRequests)
  }

  @Test
  fun nobodyFollowingNothingOpens() {
    session(lead)
    session(follower)
    selectDiff(lead)
    // Both clients have sessions but no follower is registered, so no request is recorded.
    assertTrue(project.getService(FileEditorManagerImpl::class.java).openRequests.isEmpty())
  }

  @Test
  fun editorSyncAndUserOperationsStopAtTheirPackedStringTables() {
    for (name in listOf("com.intellij.cwm.plugin.following.EditorFollowMeSynchronizer", "com.intellij.cwm.plugin.following.BackendUserOperations")) {
      // Class.forName initializes the class, so its static initializer runs; it is expected to
      // fail with a StringIndexOutOfBoundsException as the cause.
      val e = assertThrows(ExceptionInInitializerError::class.java) { Class.forName(name) }
      assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
    }
  }
}
