/*
 * Tests how the project view's pane binding mirrors tree model insertions and removals to the
 * client. Also tests how a file bound for a client session reports its document's binding and
 * sync-state changes on the session's boundFileChanges signal, while files that are not bound are
 * ignored.
 */
package com.jetbrains.rdserver

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.document.BackendDocumentHostListener
import com.jetbrains.rdserver.projectView.*
import com.jetbrains.rdserver.vfs.bind
import com.jetbrains.rdserver.vfs.boundFileChanges
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

/**
 * Its name is the part of the path after the last slash, and bind keys the file by that path.
 */
private class File(private val path: String) : VirtualFile() {
  override fun getName() = path.substringAfterLast('/')
  override fun getPath() = path
}

class ProjectViewAndVfsTest {
  @Test
  fun insertedAndRemovedNodesReachTheClientWithWhatStoodUnderThem() = runBlocking {
    val root = DefaultMutableTreeNode("root")
    val src = DefaultMutableTreeNode("src")
    val pkg = DefaultMutableTreeNode("pkg")
    val model = DefaultTreeModel(root)
    // The binding runs in the test's runBlocking scope; the yield calls below let its pending
    // coroutines run before the client's children are checked.
    val binding = BackendProjectViewPaneBinding(model, this)
    binding.bind()
    model.insertNodeInto(src, root, 0)
    model.insertNodeInto(pkg, src, 0)
    model.insertNodeInto(DefaultMutableTreeNode("b.kt"), pkg, 0)
    model.insertNodeInto(DefaultMutableTreeNode("a.kt"), pkg, 0)
    yield()
    assertEquals(listOf("a.kt", "b.kt"), binding.clientChildren(pkg).map { it.toString() })
    // Removing src takes pkg and its files with it, so both root and the detached pkg have no
    // client children afterwards.
    model.removeNodeFromParent(src)
    yield()
    assertEquals(emptyList<Any>(), binding.clientChildren(root))
    assertEquals(emptyList<Any>(), binding.clientChildren(pkg))
  }

  @Test
  fun aBoundFilesDocumentChangesReachTheClientsSessionAndNoOtherFilesDo() {
    val session = ClientAppSession()
    val file = File("/p/bound.txt")
    val other = File("/p/other.txt")
    val changes = mutableListOf<Pair<String, String>>()
    session.boundFileChanges.advise(Lifetime.Eternal) { changes += it }
    // Binding with create set starts following both topics for this file; other.txt is never
    // bound.
    file.bind(session, true)
    FileDocumentManager.getInstance().cacheDocument(other, Document { "" })
    FileDocumentManager.getInstance().cacheDocument(file, Document { "" })
    val host = ApplicationManager.getApplication().messageBus.syncPublisher(BackendDocumentHostListener.TOPIC)
    // The listener's file check filters out syncStateChanged for other.txt, so the only sync state
    // entry is the bound file's, and every entry carries the bound path.
    host.syncStateChanged(other)
    host.syncStateChanged(file)
    assertEquals(listOf("binding", "binding", "sync state"), changes.map { it.second }) // the first comes up front
    assertEquals(setOf("/p/bound.txt"), changes.map { it.first }.toSet())
  }
}

class RunContentTest {
  @Test
  fun aClosingConsoleTakesItsForwardedPortOnceTheHostIsBound() = runBlocking {
    val host = com.jetbrains.rdserver.execution.configurations.BackendRunContentHost()
    val closed = com.jetbrains.rd.util.reactive.Signal<Unit>()
    host.portForwardingSessions[7] = com.jetbrains.codeWithMe.model.SessionPortForwarding(8080, 18080)
    host.consoles[7] = closed
    // start is joined, so boundToModel is true before the console under key 7 fires its closing
    // signal; after that the port entry under the same key is gone.
    host.start(this).join()
    assertTrue(host.boundToModel.value)
    closed.fire(Unit)
    assertTrue(host.portForwardingSessions.isEmpty())
  }
}

class LifecycleUiTest {
  @Test
  fun exitAsksTheRegisteredCustomizationWhichFollowsHostMode() {
    val app = ApplicationManager.getApplication() as com.intellij.ide.plugins.HostApplication
    // the companion always fills the timestamps, so the answer is "not a remote-development host"
    app.exit(false, false, false)
    assertTrue(app.exitConfirmationAsked)
    // With remote-dev host mode on, exit no longer asks for confirmation; the finally block turns
    // the mode back off for the tests that follow.
    com.intellij.idea.AppMode.setRemoteDevHost(true)
    try {
      app.exit(false, false, false)
      assertFalse(app.exitConfirmationAsked)
    }
    finally {
      com.intellij.idea.AppMode.setRemoteDevHost(false)
    }
  }
}
