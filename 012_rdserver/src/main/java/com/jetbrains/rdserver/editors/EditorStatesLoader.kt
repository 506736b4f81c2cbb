package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * The action that gets editor states for some text controls.
 */
internal class EditorStatesLoader(private val session: ClientAppSession) {
  suspend operator fun invoke(lifetime: Lifetime, textControls: List<TextControlId>): RdPatch =
    getEditorStates(session, textControls)
}
