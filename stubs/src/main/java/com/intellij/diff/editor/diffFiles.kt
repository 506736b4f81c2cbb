// Stand-in for the host IDE platform (diff): the virtual files a diff opens in an editor tab, and the tab's editor.
package com.intellij.diff.editor

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.requests.DiffRequestProducer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.VirtualFile

abstract class DiffViewerVirtualFile(private val name: String) : VirtualFile() {
  override fun getName(): String = name
  override fun getPath(): String = name
}

/** A diff shown in an editor tab. */
abstract class DiffVirtualFile(name: String) : DiffViewerVirtualFile(name)

interface DiffVirtualFileWithProducers {
  fun collectDiffProducers(selectedOnly: Boolean): List<DiffRequestProducer>?
}

class SimpleDiffVirtualFile(val request: DiffRequest) : DiffViewerVirtualFile(request.title ?: "Diff")

open class ChainDiffVirtualFile(val chain: DiffRequestChain, name: String) : DiffViewerVirtualFile(name), DiffVirtualFileWithProducers {
  override fun collectDiffProducers(selectedOnly: Boolean): List<DiffRequestProducer>? =
    if (selectedOnly) chain.requests.getOrNull(chain.index)?.let(::listOf) else chain.requests
}

/** What a diff editor tab shows. */
interface DiffEditorViewer

class DiffEditorViewerFileEditor(private val file: VirtualFile, val editorViewer: DiffEditorViewer) : FileEditor {
  override fun getFile(): VirtualFile = file
}
