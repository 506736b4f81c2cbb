package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditor
import com.jetbrains.rdserver.editors.EditorToEditorSynchronizer
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost

/** The session's client id, as the session code asks for it. */
internal fun ClientProjectSession.getClientId(): ClientId = clientId

/** The client whose editor it is: selection events reach the listeners under the selecting client's id. */
internal fun BackendFileEditorHost.Companion.getClientId(editor: FileEditor): ClientId? = ClientId.currentOrNull

internal fun EditorToEditorSynchronizer.dump(): String = "  $lead -> $follower"
