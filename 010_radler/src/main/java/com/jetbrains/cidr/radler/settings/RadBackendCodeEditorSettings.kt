/*
 * Saves per-project backend editor settings to editor.xml and loads them back. It keeps only the
 * keys that isApplicationLevelSetting rejects, so it is the exact complement of the
 * application-level component. The settings model comes from the protocol host looked up for this
 * project. getState writes the filtered entries, and loadState reads the saved element back into
 * the same low-priority storage.
 */
package com.jetbrains.cidr.radler.settings

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.SettingsCategory
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.SettingsModel
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rider.protocol.getProtocolHostOrFirstExistentForDefault
import com.jetbrains.rider.settings.RiderBackendSettingsSerializer
import org.jdom.Element

@Service(Service.Level.PROJECT)
@State(name = "BackendCodeEditorSettings", storages = [Storage("editor.xml")], category = SettingsCategory.CODE)
class RadBackendCodeEditorSettings(private val project: Project) : PersistentStateComponent<Element> {
  /**
   * Resolved lazily on first access and then reused for the life of this service.
   */
  val settingsModel: SettingsModel by lazy {
    getProtocolHostOrFirstExistentForDefault(project).protocol.settingsModel
  }

  override fun getState(): Element {
    val result = Element("BackendCodeEditorSettings")
    // The negated predicate sends each key to exactly one of the two components.
    val elementsToWrite = settingsModel.lowPriorityProtocolStorage.filterKeys { !isApplicationLevelSetting(it) }
    RiderBackendSettingsSerializer.writeSettingsToElement(elementsToWrite, result)
    return result
  }

  /**
   * Loading does not filter keys, so whatever the element holds lands in the shared storage.
   */
  override fun loadState(state: Element) {
    val storage = settingsModel.lowPriorityProtocolStorage
    RiderBackendSettingsSerializer.readSettingsFromElement(storage, state)
  }

  companion object {

    fun getInstance(project: Project): RadBackendCodeEditorSettings = project.service()
  }
}
