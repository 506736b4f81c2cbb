/*
 * Saves application-level backend editor settings to editor.xml and loads them back. Only keys
 * that isApplicationLevelSetting accepts are stored here; the project-level component stores the
 * rest. getState filters the low-priority storage of the first protocol host's settings model
 * before writing it. loadState reads the saved element back into that same storage.
 */
package com.jetbrains.cidr.radler.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.SettingsCategory
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.util.application
import com.jetbrains.rd.ide.model.SettingsModel
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rider.protocol.protocolManager
import com.jetbrains.rider.settings.RiderBackendSettingsSerializer
import org.jdom.Element

@Service(Service.Level.APP)
@State(name = "BackendCodeEditorApplicationSettings", storages = [Storage("editor.xml")], category = SettingsCategory.CODE)
class RadBackendCodeEditorApplicationSettings : PersistentStateComponent<Element> {

  /**
   * Resolved once, on first use, so a protocol host must exist by then; first() throws if the host
   * list is empty.
   */
  val settingsModel: SettingsModel by lazy {
    application.protocolManager.protocolHosts.first().protocol.settingsModel
  }

  override fun getState(): Element {
    val result = Element("BackendCodeEditorApplicationSettings")
    val elementsToWrite = settingsModel.lowPriorityProtocolStorage.filterKeys { isApplicationLevelSetting(it) }
    RiderBackendSettingsSerializer.writeSettingsToElement(elementsToWrite, result)
    return result
  }

  /**
   * Reads into the shared storage without filtering by key.
   */
  override fun loadState(state: Element) {
    val storage = settingsModel.lowPriorityProtocolStorage
    RiderBackendSettingsSerializer.readSettingsFromElement(storage, state)
  }

  companion object {

    val instance: RadBackendCodeEditorApplicationSettings
      get() = service()
  }
}
