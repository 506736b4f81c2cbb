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
  class RemoteSettingInfo(direction: Direction, allowedInCwm: Boolean) {
    enum class Direction { InitialFromFrontend, OnlyFromFrontend, InitialFromBackend, OnlyFromBackend, DoNotSynchronize }

    @get:JvmName("direction") val direction: Direction = direction
    @get:JvmName("allowedInCwm") val allowedInCwm: Boolean = allowedInCwm

    fun getDirection(): Direction = direction
    fun getAllowedInCwm(): Boolean = allowedInCwm
  }

  /** Why a component state is reloaded after a setting changed. */
  enum class ReloadReason { LOCAL_CONTROLLER_CHANGE, REMOTE_CHANGE, LOCAL_HOST_CHANGE }

  /** Setting infos by key and component names by key, as the settings' owners declare them. */
  val remoteSettings = ConcurrentHashMap<String, RemoteSettingInfo>()
  val componentNames = ConcurrentHashMap<String, String>()
  /** The component states reloaded so far: component, effective key, reason. */
  val reloads = java.util.concurrent.CopyOnWriteArrayList<Triple<String, String, ReloadReason>>()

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
    values[key.pluginId.idString + "/" + key.key] = value
    if (shouldSyncKey(key, settingInfo)) model?.lowPriorityProtocolStorage?.put(KeyPathComponents(key.key), value)
  }

  fun getValue(key: SettingDescriptor<*>): String? = values[key.pluginId.idString + "/" + key.key]

  /** Stores a value under its effective key; false when it did not change. */
  open fun <T : Any?> setItem(key: SettingDescriptor<T>, value: T?): Boolean {
    val effectiveKey = getEffectiveKey(key.key, key.pluginId.idString)
    val text = value?.toString()
    if (values[effectiveKey] == text) return false
    if (text == null) values.remove(effectiveKey) else values[effectiveKey] = text
    return true
  }

  fun getRemoteSetting(key: SettingDescriptor<*>, rawKey: String): RemoteSettingInfo? = remoteSettings[rawKey]

  fun getComponentName(key: SettingDescriptor<*>): String? = componentNames[key.key]

  fun getEffectiveKey(key: String, pluginId: String): String = "$pluginId/$key"

  open suspend fun forceReloadComponentState(componentName: String, effectiveKey: String, reloadReason: ReloadReason) {
    reloads += Triple(componentName, effectiveKey, reloadReason)
  }

  open suspend fun bindOnDefault() {
  }

  /** A change from the other side, stored under the plugin id the change is attributed to. */
  fun applyChange(change: SettingChangeModel) {
    val value = change.value ?: return
    values[getPluginIdFromModel(change) + "/" + change.key] = value
  }
}
