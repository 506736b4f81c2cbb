// Stand-in for the host IDE platform (remote-development settings sync): keeps setting values and sends the ones that sync to the other side.
package com.jetbrains.rd.platform.codeWithMe.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.SettingDescriptor
import com.jetbrains.rd.ide.model.KeyPathComponents
import com.jetbrains.rd.ide.model.SettingChangeModel
import com.jetbrains.rd.ide.model.SettingsModel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

abstract class RdSettingsStorageService(val project: Project?, val coroutineScope: CoroutineScope) {
  class RemoteSettingInfo(private val direction: Direction, private val allowedInCwm: Boolean) {
    enum class Direction { InitialFromFrontend, OnlyFromFrontend, InitialFromBackend, OnlyFromBackend, DoNotSynchronize }

    fun getDirection(): Direction = direction
    fun getAllowedInCwm(): Boolean = allowedInCwm
  }

  val componentManager: ComponentManager get() = project ?: ApplicationManager.getApplication()

  private val values = ConcurrentHashMap<String, String>()
  private var model: SettingsModel? = null

  open fun shouldSendInitialValue(key: SettingDescriptor<*>, settingInfo: RemoteSettingInfo): Boolean = false
  open fun shouldSyncKey(key: SettingDescriptor<*>, settingInfo: RemoteSettingInfo): Boolean = true
  open fun getPluginIdFromModel(model: SettingChangeModel): String = model.pluginId

  open suspend fun bindWithModel(settingsModel: SettingsModel) {
    model = settingsModel
  }

  /** Stores a value; it goes to the other side when its key syncs. */
  fun setValue(key: SettingDescriptor<*>, settingInfo: RemoteSettingInfo, value: String) {
    values[key.pluginId + "/" + key.key] = value
    if (shouldSyncKey(key, settingInfo)) model?.lowPriorityProtocolStorage?.put(KeyPathComponents(key.key), value)
  }

  fun getValue(key: SettingDescriptor<*>): String? = values[key.pluginId + "/" + key.key]

  /** A change from the other side, stored under the plugin id the change is attributed to. */
  fun applyChange(change: SettingChangeModel) {
    val value = change.value ?: return
    values[getPluginIdFromModel(change) + "/" + change.key] = value
  }
}
