/*
 * Checks the client's project view and two classes that cannot load here. A
 * ThinClientProjectViewPaneBinding turns each item of a backend RdProjectViewModel into a node.
 * The node's name, coloured text, status, file and navigation come from the item's descriptor. A
 * node whose id has no item falls back to empty values. The documentation target and the client
 * virtual file both fail as their classes initialise.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient

import com.intellij.ide.plugins.HostProject
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.thinclient.quickDoc.ThinClientDocumentationTarget
import com.jetbrains.thinclient.quickDoc.ThinClientEditorDocumentationTargetProvider
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.vcs.FileStatus
import com.intellij.problems.WolfTheProblemSolver
import com.jetbrains.codeWithMe.model.RdProjectViewItem
import com.jetbrains.codeWithMe.model.RdProjectViewItemDescriptor
import com.jetbrains.codeWithMe.model.RdProjectViewModel
import com.jetbrains.codeWithMe.model.RdProjectViewPresentationPart
import com.jetbrains.rd.ide.model.RdTextAttributesModel
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPaneBinding
import com.jetbrains.thinclient.projectView.nodes.ThinClientNodeVirtualFile
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FilesAndDocsTest {
  @Test
  fun `docs - the documentation target stops at its packed string table`() {
    val provider = ThinClientEditorDocumentationTargetProvider(HostProject("p", "/tmp/p"))
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      ThinClientDocumentationTarget(provider, TextControlId("doc", "editor"), 0)
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `project view - a node shows what the backend describes`() {
    val project = HostProject("p", "/tmp/p")
    val model = RdProjectViewModel()
    // Two parts make up the label; only the first carries a style, value 1, which the coloured
    // text keeps.
    val parts = listOf(RdProjectViewPresentationPart("src", "sources", RdTextAttributesModel(1)), RdProjectViewPresentationPart(" main", null, RdTextAttributesModel()))
    // Key 7 is the item's id; the descriptor's path /w/src gives both the node name and the file
    // name src.
    model.items[7] = RdProjectViewItem(RdProjectViewItemDescriptor("/w/src", parts, fileStatus = "MODIFIED", canNavigate = true))
    // the pane makes a node for each item of the backend's model
    val node = ThinClientProjectViewPaneBinding(project, model).nodes().single()
    val presentation = PresentationData()
    node.update(presentation)
    assertEquals(listOf("src", " main"), presentation.coloredText.map { it.text })
    assertEquals(1, presentation.coloredText[0].attributes.style)
    assertEquals("src", node.getName())
    // The test presentation joins the parts' text with no separator, so the second part's leading
    // space yields "src main".
    assertEquals("src main", node.getTestPresentation())
    assertEquals(FileStatus.MODIFIED, node.getFileStatus())
    assertEquals("src", node.getVirtualFile()!!.name)
    assertTrue(node.canNavigate())

    // problems beneath are shown only with the registry flag on
    WolfTheProblemSolver.getInstance(project).reportProblem(ThinClientNodeVirtualFile("/w/src/a/B.kt"))
    // The problem file lies under /w/src, yet with the flag unset the node reports none.
    assertFalse(node.hasProblemFileBeneath())
    // The flag is read as a system property, so the finally block clears it to keep it from
    // leaking into other tests.
    System.setProperty("thinClient.toolwindow.showCompilerStatusForInternal.enabled", "true")
    try {
      assertTrue(node.hasProblemFileBeneath())
    } finally {
      System.clearProperty("thinClient.toolwindow.showCompilerStatusForInternal.enabled")
    }
  }

  @Test
  fun `a node the backend does not describe has no file and an unchanged status`() {
    // Id 3 has no item in the empty model.
    val node = ThinClientProjectViewNode(ThinClientProjectViewPaneBinding(HostProject("p", "/tmp/p"), RdProjectViewModel()), 3)
    assertEquals(null, node.getVirtualFile())
    assertEquals(FileStatus.NOT_CHANGED, node.getFileStatus())
    assertEquals("", node.getName())
    // Even without a descriptor the node answers true for children; only file, status and name
    // fall back.
    assertTrue(node.hasChildren())
  }

  @Test
  fun `files - the client's virtual file of a host file stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      com.jetbrains.thinclient.fs.ThinClientVirtualFile(com.jetbrains.thinclient.fs.ThinClientVirtualFileSystem(), com.jetbrains.rd.ide.model.RdFileId(1))
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }
}
