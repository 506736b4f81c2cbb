// Stand-in for the host IDE platform: a text editor of a document, disposed when it closes.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor

open class EditorImpl(val document: Document) : Editor {
  val disposable: Disposable = Disposable { }

  open val editorKind: com.intellij.openapi.editor.EditorKind get() = com.intellij.openapi.editor.EditorKind.MAIN_EDITOR

  /** The scroll pane around the editor's component. */
  val scrollPane: javax.swing.JScrollPane by lazy { javax.swing.JScrollPane(component) }

  /** Whether painting is suppressed (while a client draws the editor itself). */
  var isPaintingSuppressed: Boolean = false
    private set

  fun suppressPainting(suppress: Boolean) {
    isPaintingSuppressed = suppress
  }
}
