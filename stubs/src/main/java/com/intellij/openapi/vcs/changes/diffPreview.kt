// Stand-in for the host IDE platform (version control): the diff preview of changes, its file and its processor.
package com.intellij.openapi.vcs.changes

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.editor.DiffEditorViewer
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.tools.util.side.DiffViewer

interface DiffPreviewProvider

interface ChainBackedDiffPreviewProvider : DiffPreviewProvider {
  fun createDiffRequestChain(): DiffRequestChain?
}

class PreviewDiffVirtualFile(val provider: DiffPreviewProvider) : DiffViewerVirtualFile("Preview")

/** Shows the diff of one change out of a list; the viewer is the one showing it. */
open class ChangeViewDiffRequestProcessor(private val changes: List<Wrapper>, var currentChange: Wrapper?, var activeViewer: DiffViewer?) :
  DiffEditorViewer {
  open class Wrapper(val presentableName: String)

  fun iterateAllChanges(): List<Wrapper> = changes
}
