// Stand-in for the host IDE platform: the editors of a file in an editor tab, one of them selected.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

class EditorCompositeModel(val fileEditorAndProviderList: List<FileEditorWithProvider>)

/** A flow whose one value is known up front. */
class PrecomputedFlow(val model: EditorCompositeModel, val fireFileOpened: Boolean) :
  Flow<EditorCompositeModel> by kotlinx.coroutines.flow.flowOf(model)

open class EditorComposite(val file: VirtualFile, model: Flow<EditorCompositeModel>, val project: Project,
                           val coroutineScope: CoroutineScope) : FileEditorComposite, Disposable {
  /**
   * The list is read once, at construction, from a precomputed or state flow, and any other flow
   * gives an empty list; the platform collects the flow instead.
   */
  override val allEditorsWithProviders: List<FileEditorWithProvider> =
    (model as? PrecomputedFlow)?.model?.fileEditorAndProviderList ?: (model as? StateFlow<EditorCompositeModel>)?.value?.fileEditorAndProviderList.orEmpty()

  var selectedWithProvider: FileEditorWithProvider? = allEditorsWithProviders.firstOrNull()
    private set

  fun setSelectedEditor(editor: FileEditorWithProvider) {
    selectedWithProvider = editor
  }

  fun setSelectedEditor(providerId: String) {
    allEditorsWithProviders.firstOrNull { it.provider.editorTypeId == providerId }?.let { selectedWithProvider = it }
  }

  override fun dispose() {
    coroutineScope.cancel()
  }
}
