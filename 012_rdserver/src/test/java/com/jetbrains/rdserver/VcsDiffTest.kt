/*
 * Checks how createDiffNavigatable turns a diff tab's editor into a
 * BackendDiffFileEditorNavigatable. A remote DiffRequestRemoteEditor gives the index and viewer
 * state held in its DiffRequestChainModel. A local DiffEditorViewerFileEditor gives the current
 * change's position and its viewer's caret offset. Either kind yields null when no viewer state
 * can be read. The last test runs getDiffEditorTabName on a short name, a long name with a space
 * and a long name without one.
 */
package com.jetbrains.rdserver

import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewer
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.util.side.OnesideTextDiffViewer
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rdserver.vcs.BackendDiffFileEditorNavigatable
import com.jetbrains.rdserver.vcs.DiffRequestRemoteEditor
import com.jetbrains.rdserver.vcs.createDiffNavigatable
import com.jetbrains.rdserver.vcs.getDiffEditorTabName
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class VcsDiffTest {
  private val project = HostProject("p", "/tmp/p")
  private val file = ChainDiffVirtualFile(SimpleDiffRequestChain(DiffRequest("a.txt")), "a.txt")

  // The navigatable of a client's diff tab keeps the request index and the viewer's side and caret.
  @Test
  fun diffNavigatableOfAClientsDiffTab() {
    val chainModel = DiffRequestChainModel()
    chainModel.index.set(2)
    chainModel.viewer.set(TwoSideDiffViewerModel().apply { state.set(TwoSideState(1, 40)) })
    val navigatable = createDiffNavigatable(project, file, DiffRequestRemoteEditor(file, DiffRequestRemoteEditor.Handler(chainModel)))
      as BackendDiffFileEditorNavigatable
    assertEquals(2, navigatable.index)
    assertEquals(TwoSideState(1, 40), navigatable.state)
    // A chain model whose viewer was never set gives no navigatable, though the same project and
    // file are passed.
    assertNull(createDiffNavigatable(project, file, DiffRequestRemoteEditor(file, DiffRequestRemoteEditor.Handler(DiffRequestChainModel()))))
  }

  @Test
  fun diffNavigatableOfALocalChangesDiffAndOfOtherViewers() {
    val editor = object : Editor {
      override fun getCaretModel() = object : CaretModel {
        override fun getLogicalPosition() = LogicalPosition(0, 0, false)
        // The offset 7 differs from the logical position (0, 0), so OneSideState(7) shows that the
        // state comes from the caret offset.
        override fun getOffset() = 7
      }
    }
    val changes = listOf(ChangeViewDiffRequestProcessor.Wrapper("a"), ChangeViewDiffRequestProcessor.Wrapper("b"))
    // changes[1] is the current change, so its position 1 in the list becomes the index.
    val processor = ChangeViewDiffRequestProcessor(changes, changes[1], OnesideTextDiffViewer(editor))
    val navigatable = createDiffNavigatable(project, file, DiffEditorViewerFileEditor(file, processor)) as BackendDiffFileEditorNavigatable
    assertEquals(1, navigatable.index)
    assertEquals(OneSideState(7), navigatable.state)
    assertNull(createDiffNavigatable(project, file, DiffEditorViewerFileEditor(file, object : DiffEditorViewer {})))
  }

  @Test
  fun tabNamesAreCutAtAnEarlySpaceOrShortened() {
    // Ten characters with a space stay whole, so short names are not cut.
    assertEquals("Short name", getDiffEditorTabName("Short name"))
    // The name is cut at its first space, leaving "Changes".
    assertEquals("Changes", getDiffEditorTabName("Changes in a very long list of many files"))
    // With no space the name keeps its first 29 characters and gains an ellipsis, 30 in all.
    assertEquals("AVeryLongNameWithoutAnySpaceI\u2026", getDiffEditorTabName("AVeryLongNameWithoutAnySpaceInItAtAllUntilTheEnd.txt"))
  }
}
