/*
 * Detaches an editor from remote use by clearing its text control model, client id, synchronizer
 * and remote editor data, in that order.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor

internal class EditorDetachAction(
  private val editor: Editor
) : () -> Unit {

  override fun invoke() {
    with(BackendEditorHost) {
      editor._textControlModel = null
      ClientEditorManager.assignClientId(editor, null)
      editor._synchronizer = null
      editor.setRemoteEditorData(null)
    }
  }
}
