/*
 * Checks FrontendSettingsStorageService, which stores setting values on the client and mirrors
 * some into the backend's SettingsModel. Binding to a model triggers a save of the application.
 * After that, a value reaches the model's low-priority storage only when its direction syncs it,
 * and a change from the backend is stored under its own plugin id. A second test checks which keys
 * a pair-programming guest may sync.
 */
package com.jetbrains.thinclient

import com.intellij.configurationStore.SettingsSaves
import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.settings.SettingDescriptor
import com.jetbrains.rd.ide.model.KeyPathComponents
import com.jetbrains.rd.ide.model.SettingChangeModel
import com.jetbrains.rd.ide.model.SettingsModel
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService.RemoteSettingInfo
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService.RemoteSettingInfo.Direction
import com.jetbrains.thinclient.session.CoroutineState
import com.jetbrains.thinclient.settings.FrontendSettingsStorageService
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SettingsTest {
  private val app = ApplicationManager.getApplication()
  private val storage = app.getService(FrontendSettingsStorageService::class.java)

  @Test
  fun `settings - values are stored and only syncing keys reach the backend`() = runBlocking {
    val model = SettingsModel()
    storage.bindWithModel(model)
    // The last recorded save is of the application itself, made by bindWithModel.
    assertSame(app, SettingsSaves.saved.last())

    val editorFont = SettingDescriptor<String>("editor.font", "ide")
    val local = SettingDescriptor<String>("window.layout", "ide")
    storage.setValue(editorFont, RemoteSettingInfo(Direction.OnlyFromFrontend, false), "Mono")
    // DoNotSynchronize keeps window.layout stored locally, so the model gets no entry for it.
    storage.setValue(local, RemoteSettingInfo(Direction.DoNotSynchronize, true), "wide")
    assertEquals("Mono", storage.getValue(editorFont))
    assertEquals("wide", storage.getValue(local))
    assertEquals("Mono", model.lowPriorityProtocolStorage[KeyPathComponents("editor.font")])
    assertNull(model.lowPriorityProtocolStorage[KeyPathComponents("window.layout")])
    // An initial value goes out when the direction starts from the frontend and not when it starts
    // from the backend.
    assertTrue(storage.shouldSendInitialValue(editorFont, RemoteSettingInfo(Direction.InitialFromFrontend, false)))
    assertFalse(storage.shouldSendInitialValue(editorFont, RemoteSettingInfo(Direction.InitialFromBackend, false)))

    // the plugin-id remap rests on the packed string table, which is not decoded: changes keep their id
    storage.applyChange(SettingChangeModel("ide", "markdown.preview", "split"))
    assertEquals("split", storage.getValue(SettingDescriptor<String>("markdown.preview", "ide")))
  }

  @Test
  fun `a pair-programming guest syncs only keys allowed there`() {
    val key = SettingDescriptor<String>("k", "p")
    val previous = CoroutineState.instance
    // CoroutineState is shared static state, so it is swapped for one built with false and
    // restored in finally.
    CoroutineState.instance = CoroutineState(false)
    try {
      assertFalse(storage.shouldSyncKey(key, RemoteSettingInfo(Direction.InitialFromBackend, false)))
      // With the same direction, only the flag set to true lets the key sync; OnlyFromBackend is
      // refused even with it.
      assertTrue(storage.shouldSyncKey(key, RemoteSettingInfo(Direction.InitialFromBackend, true)))
      assertFalse(storage.shouldSyncKey(key, RemoteSettingInfo(Direction.OnlyFromBackend, true)))
    }
    finally {
      CoroutineState.instance = previous
    }
  }
}
