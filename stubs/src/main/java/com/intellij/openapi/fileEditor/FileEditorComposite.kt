// Stand-in for the host IDE platform: the editors opened for one file.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider

interface FileEditorComposite {
  val allEditorsWithProviders: List<FileEditorWithProvider>
  val allEditors: List<FileEditor> get() = allEditorsWithProviders.map { it.fileEditor }

  companion object {
    @JvmField
    val EMPTY: FileEditorComposite = object : FileEditorComposite {
      override val allEditorsWithProviders: List<FileEditorWithProvider> = emptyList()
    }
  }
}
