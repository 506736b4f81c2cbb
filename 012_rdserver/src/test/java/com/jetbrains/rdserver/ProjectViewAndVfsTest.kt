package com.jetbrains.rdserver

import com.intellij.ide.util.treeView.PresentableNodeDescriptor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.projectView.*
import com.jetbrains.rdserver.vfs.documentSyncStateChanges
import com.jetbrains.rdserver.vfs.fileDocumentBindingChanges
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

private class File(private val path: String) : VirtualFile() {
  override fun getName() = path.substringAfterLast('/')
  override fun getPath() = path
}

class ProjectViewAndVfsTest {
  @Test
  fun insertedAndRemovedNodesReachTheClient() = runBlocking {
    val binding = BackendProjectViewPaneBinding()
    val children = listOf(BackendProjectViewPaneBinding.ChildInfo("a.txt", 0), BackendProjectViewPaneBinding.ChildInfo("b.txt", 1))
    launch(block = RunFromSwingContextAction { BackendProjectViewPaneBindingTreeNodesInserted1(binding, "root", false, children)() }).join()
    assertEquals(listOf("a.txt", "b.txt"), binding.clientChildren("root"))
    BackendProjectViewPaneBindingTreeNodesRemoved1(binding, "root", false, children.take(1))()
    assertEquals(listOf("b.txt"), binding.clientChildren("root"))
    BackendProjectViewPaneBindingWaitTreeModelReady2()(this)
  }

  @Test
  fun nodeTextAndSelectionTitle() {
    assertEquals("src", PrintNodeFragmentText(PresentableNodeDescriptor.ColoredFragment("src")))
    assertEquals("", SelectSuspendingTitle())
  }

  @Test
  fun bindingChangesOfTheTrackedFileOnlyReachTheChannel() = runBlocking {
    val file = File("/p/a.txt")
    val document = Document { "" }
    val signals = callbackFlow {
      val listener = fileDocumentBindingChanges(file)
      listener.fileDocumentBindingChanged(document, null, File("/p/other.txt"))
      listener.fileDocumentBindingChanged(document, file, null)
      awaitClose()
    }.take(2).toList()
    assertEquals(2, signals.size) // the first comes up front, the second from the unbinding
  }

  @Test
  fun syncStateChangesOfTheTrackedFileReachTheChannel() = runBlocking {
    val file = File("/p/a.txt")
    val signals = callbackFlow {
      val listener = documentSyncStateChanges(file)
      listener.syncStateChanged(File("/p/other.txt"))
      listener.syncStateChanged(file)
      close()
      awaitClose()
    }.toList()
    assertEquals(1, signals.size)
  }
}

class RunContentTest {
  @Test
  fun bindingAndRemovingAForwardedPort() = runBlocking {
    val host = com.jetbrains.rdserver.execution.configurations.BackendRunContentHost()
    host.portForwardingSessions[7] = com.jetbrains.codeWithMe.model.SessionPortForwarding(8080, 18080)
    com.jetbrains.rdserver.execution.configurations.BindWithModelAction(host)(this)
    assertTrue(host.boundToModel.value)
    com.jetbrains.rdserver.execution.configurations.PortForwardingSessionRemover(host.portForwardingSessions, 7)(Unit)
    assertTrue(host.portForwardingSessions.isEmpty())
  }
}

class LifecycleUiTest {
  @Test
  fun exitConfirmationFollowsHostMode() {
    val customization = com.intellij.openapi.components.service<com.intellij.platform.ide.core.customization.IdeLifecycleUiCustomization>()
    assertTrue(customization is com.jetbrains.rdserver.ide.BackendSplitIdeLifecycleUiCustomization)
    // the companion always fills the timestamps, so the answer is "not a remote-development host"
    assertTrue(customization.canShowExitConfirmation)
    com.intellij.idea.AppMode.setRemoteDevHost(true)
    try {
      assertFalse(customization.canShowExitConfirmation)
    }
    finally {
      com.intellij.idea.AppMode.setRemoteDevHost(false)
    }
  }
}
