/*
 * Turns diff editors and diff virtual files into things the rest of the backend can use:
 * navigation targets, diff request chains and tab titles. createDiffNavigatable handles two editor
 * kinds, either reading the change index and caret state from a remote editor's chain model or
 * computing them from a local change-view processor. extractRequestChain tests the file's diff
 * type in a fixed order to build a chain, and canExtractRequestChain is a type test over some of
 * those same kinds.
 */
package com.jetbrains.rdserver.vcs

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.editor.DiffVirtualFileWithProducers
import com.intellij.diff.editor.SimpleDiffVirtualFile
import com.intellij.diff.tools.util.side.OnesideTextDiffViewer
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState

fun createDiffNavigatable(
  project: Project, file: DiffViewerVirtualFile, editor: FileEditor,
): FileEditorNavigatable? {
  // For a remote editor, a missing handler, chain model, index or viewer gives null, but an
  // unrecognised viewer model still yields a navigatable with null state.
  if (editor is DiffRequestRemoteEditor) {
    val chainModel = editor.handler?.chainModel ?: return null
    val index = chainModel.index.valueOrNull ?: return null
    val viewerModel = chainModel.viewer.valueOrNull ?: return null
    val state = when (viewerModel) {
      is OneSideDiffViewerModel -> viewerModel.state.valueOrNull
      is TwoSideDiffViewerModel -> viewerModel.state.valueOrNull
      else -> null
    }
    return BackendDiffFileEditorNavigatable(project, file, index, state)
  }

  if (editor is DiffEditorViewerFileEditor) {
    val viewer = editor.editorViewer
    if (viewer !is ChangeViewDiffRequestProcessor) {
      return null
    }

    // indexOf gives -1 when the current change is not among the iterated changes, and that -1 is
    // passed on as the index.
    val index = viewer.iterateAllChanges().indexOf(viewer.currentChange)
    val activeViewer = viewer.activeViewer ?: return null
    // One-side state keeps only the caret offset; two-side state also records which side holds the
    // focused editor.
    val state = when (activeViewer) {
      is OnesideTextDiffViewer -> OneSideState(activeViewer.editor.caretModel.offset)
      is TwosideTextDiffViewer -> TwoSideState(activeViewer.currentSide.index, activeViewer.currentEditor.caretModel.offset)
      else -> null
    }
    return BackendDiffFileEditorNavigatable(project, file, index, state)
  }

  return null
}

internal fun canExtractRequestChain(file: VirtualFile): Boolean {
  return file is SimpleDiffVirtualFile || file is ChainDiffVirtualFile || file is PreviewDiffVirtualFile
}

internal fun extractRequestChain(file: VirtualFile): DiffRequestChain? {
  if (file is SimpleDiffVirtualFile) return SimpleDiffRequestChain(file.request)
  if (file is ChainDiffVirtualFile) return file.chain
  if (file is DiffVirtualFileWithProducers) {
    // Passing false to collectDiffProducers is fixed here, and a null producer list makes the
    // whole extraction return null.
    val producers = file.collectDiffProducers(false) ?: return null
    return SimpleDiffRequestChain.fromProducers(producers)
  }
  if (file is PreviewDiffVirtualFile) {
    // Preview providers that are not chain-backed give null.
    return (file.provider as? ChainBackedDiffPreviewProvider)?.createDiffRequestChain()
  }
  return null
}

// Long names are cut at the first space if it comes early enough, otherwise shortened with an ellipsis.
fun getDiffEditorTabName(tabName: String): String {
  // Example: a 40-character name with its first space at index 7 becomes its first 7 characters,
  // while a leading space (index 0) falls through to the ellipsis form.
  if (tabName.length < 30) return tabName
  val indexOf = tabName.indexOf(' ')
  if (indexOf in 1..<30) return tabName.substring(startIndex = 0, endIndex = indexOf)
  return StringUtil.shortenTextWithEllipsis(tabName, 30, 0)
}
