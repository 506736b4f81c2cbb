/*
 * Declares an extension point whose implementations return, for a given client session and editor,
 * the text control extensions to attach on the frontend.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.TextControlExtension

/**
 * Provider of extensions of text controls in frontend.
 */
interface BackendEditorExtensionsProvider {
  companion object {
    /**
     * Key under which implementations are registered and looked up.
     */
    val EP_NAME: ExtensionPointName<BackendEditorExtensionsProvider> = ExtensionPointName("")
  }

  fun getExtensions(session: ClientAppSession, editor: Editor): List<TextControlExtension>
}
