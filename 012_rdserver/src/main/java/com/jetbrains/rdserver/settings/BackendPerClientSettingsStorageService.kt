package com.jetbrains.rdserver.settings

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.SettingDescriptor
import com.jetbrains.rd.ide.model.SettingChangeModel
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService
import com.jetbrains.rdserver.core.protocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Settings storage bound to one client session on the backend.
 * Setting changes that have to be reloaded are queued and the affected component state is reloaded asynchronously.
 */
class BackendPerClientSettingsStorageService
private constructor(private val appSession: ClientAppSession, project: Project?, cs: CoroutineScope)
  : RdSettingsStorageService(project, cs) {

  private data class ReloadEvent(val componentName: String, val effectiveKey: String, val reloadReason: ReloadReason)

  private val reloadFlow = MutableSharedFlow<ReloadEvent>(extraBufferCapacity = Int.MAX_VALUE)

  private var isInitialSnapshot: Boolean = false

  init {

    // reloads the component states queued by setItemAndReload in the context of this client
    cs.launch(appSession.clientId.asContextElement()) {
      reloadFlow.collect { (componentName, effectiveKey, reloadReason) ->
        forceReloadComponentState(componentName, effectiveKey, reloadReason)
      }
    }

    // bind to the settings model on EDT, then continue on the default dispatcher as the local client
    cs.launch(Dispatchers.EDT + appSession.clientId.asContextElement()) {
      val model = appSession.protocol.settingsModel
      bindWithModel(model)
      withContext(Dispatchers.Default + ClientId.localId.asContextElement()) {
        bindOnDefault()
      }
    }
  }

  /** App-wide backend settings storage */
  constructor(session: ClientAppSession, coroutineScope: CoroutineScope)
          : this(session, null, coroutineScope)

  /** Project-dependent backend settings storage */
  constructor(session: ClientProjectSession, coroutineScope: CoroutineScope)
          : this(session.appSession, session.project, coroutineScope)

  override fun <T : Any?> setItem(key: SettingDescriptor<T>, value: T?): Boolean {
    // reload only if this client is the controller and the setting is allowed in CWM
    val reloadFrontend = takeIf { appSession.isController }
      ?.getRemoteSetting(key, key.key)
      ?.let { it.allowedInCwm }
      ?: false

    return setItemAndReload(key, value, reloadFrontend, ReloadReason.LOCAL_CONTROLLER_CHANGE)
  }

  internal fun <T : Any?> setItemAndReload(
    key: SettingDescriptor<T>,
    value: T?,
    reloadFrontend: Boolean,
    reloadReason: ReloadReason,
  ): Boolean {
    if (!super.setItem(key, value)) {
      return false
    }

    if (!reloadFrontend) {
      return true
    }

    val comp = getComponentName(key)
                     ?: return true  // no component is known for this key

    val effKey = getEffectiveKey(key.key, key.pluginId.idString)

    // the reload itself is done by the collector of reloadFlow
    reloadFlow.tryEmit(ReloadEvent(comp, effKey, reloadReason))

    return true
  }

  /** Reloads the component state; on the controller the client context depends on the reason of the change. */
  override suspend fun forceReloadComponentState(componentName: String, effectiveKey: String, reloadReason: ReloadReason) {
    if (appSession.isController) {
      when (reloadReason) {
        ReloadReason.LOCAL_CONTROLLER_CHANGE -> withContext(ClientId.localId.asContextElement()) {
          super.forceReloadComponentState(componentName, effectiveKey, reloadReason)
        }
        ReloadReason.REMOTE_CHANGE -> {
          // reload for this client, then for the local one
          super.forceReloadComponentState(componentName, effectiveKey, reloadReason)
          withContext(ClientId.localId.asContextElement()) {
            super.forceReloadComponentState(componentName, effectiveKey, reloadReason)
          }
        }
        ReloadReason.LOCAL_HOST_CHANGE -> {
          super.forceReloadComponentState(componentName, effectiveKey, reloadReason)
        }
        else -> {
        }
      }
    } else {
      super.forceReloadComponentState(componentName, effectiveKey, reloadReason)
    }
  }

  // settings that are not synchronized or only come from the frontend are never synced;
  // the rest is synced for the controller or if allowed in CWM
  override fun shouldSyncKey(key: SettingDescriptor<*>, settingInfo: RemoteSettingInfo): Boolean =
    when (settingInfo.direction) {
      RemoteSettingInfo.Direction.DoNotSynchronize -> false
      RemoteSettingInfo.Direction.OnlyFromFrontend -> false
      else -> appSession.isController || settingInfo.allowedInCwm
    }

  // only settings coming from the backend send an initial value
  override fun shouldSendInitialValue(key: SettingDescriptor<*>, settingInfo: RemoteSettingInfo): Boolean {
    return when (settingInfo.direction) {
      RemoteSettingInfo.Direction.InitialFromBackend -> true
      RemoteSettingInfo.Direction.OnlyFromBackend -> true
      else -> false
    }
  }

  protected fun shouldAcceptSettingChange(settingInfo: RemoteSettingInfo): Boolean {
    // settings allowed in CWM are accepted from any client, the others only from the controller
    if (settingInfo.allowedInCwm) return true
    return appSession.isController
  }

  override fun getPluginIdFromModel(model: SettingChangeModel): String {
    if (model.pluginId == decodeString(2073568912, 2073564995, 123808800851174L.toInt())) {
      if (model.key.startsWith(decodeString(2073568913, 2073572948, 123808800851174L.toInt())))
        return decodeString(2073568914, 2073587362, 123808800851174L.toInt())
    }
    return super.getPluginIdFromModel(model)
  }

  companion object {
    private val DECODE_KEYS = intArrayOf(
      0x30, 0x89, 0x4A, 0x83, 0x0F, 0xBC, 0x95, 0x62, 0xD6, 0xEE, 0x4D, 0x36, 0x34, 0x51, 0x1E, 0x13,
      0xDE, 0x29, 0x78, 0x66, 0x18, 0x46, 0x6D, 0x7A, 0x00, 0xE4, 0x02, 0x47, 0xD7, 0xAF, 0xF2, 0x82,
      0x76, 0x3E, 0xE5, 0x9D, 0xA2, 0xB1, 0x04, 0x3A, 0x2D, 0x6E, 0x5D, 0xD9, 0x75, 0x97, 0x0A, 0x53,
      0xC8, 0xEB, 0x28, 0x7D, 0x11, 0xBA, 0x5F, 0x4B, 0x96, 0x70, 0x38, 0xB5, 0x8F, 0x65, 0xFC, 0x6B,
      0xB8, 0x5C, 0x15, 0x4C, 0x44, 0x03, 0x59, 0x98, 0x77, 0x85, 0xC0, 0xB0, 0x43, 0xC5, 0xA7, 0xF5,
      0x41, 0xF1, 0x7E, 0xDD, 0x31, 0xF9, 0x35, 0x5E, 0x48, 0xDB, 0xBE, 0xAA, 0xCA, 0x2E, 0x68, 0xB6,
      0xA0, 0xBF, 0x0B, 0x6C, 0x17, 0x92, 0xEF, 0xF8, 0x93, 0x39, 0x3B, 0xF3, 0xC6, 0xE9, 0x57, 0xE2,
      0x7F, 0x24, 0xA5, 0xC4, 0xE8, 0xC9, 0x63, 0x2C, 0x69, 0x45, 0xB9, 0x8B, 0x81, 0xB7, 0x8C, 0x7B,
      0x6F, 0x33, 0x0D, 0xA4, 0x74, 0xE1, 0x91, 0x58, 0xC7, 0xE0, 0xD4, 0xED, 0xC2, 0x86, 0x10, 0x08,
      0x79, 0x2F, 0xC1, 0x0E, 0xD1, 0xC3, 0x2B, 0x87, 0x21, 0x05, 0xCF, 0xD2, 0xBB, 0xB3, 0xEC, 0x1A,
      0x2A, 0x9F, 0x90, 0xF4, 0x73, 0x9C, 0xFD, 0xB2, 0x8D, 0x1D, 0x64, 0xD0, 0x32, 0x23, 0xCD, 0x7C,
      0x9A, 0x6A, 0x4E, 0xE6, 0xD8, 0x67, 0x84, 0xCC, 0x1F, 0xAD, 0x1B, 0x55, 0x06, 0xA8, 0x99, 0xCE,
      0xA3, 0x3C, 0x9E, 0x4F, 0x37, 0xCB, 0xDA, 0xB4, 0x0C, 0x61, 0xDF, 0x16, 0xAC, 0x52, 0x42, 0x72,
      0xE7, 0x20, 0xF0, 0xFA, 0x71, 0x26, 0xA6, 0xDC, 0x8A, 0x49, 0xFB, 0x3F, 0x8E, 0x50, 0x94, 0x12,
      0x40, 0x19, 0x5A, 0x80, 0x5B, 0x56, 0x88, 0x25, 0xEA, 0x14, 0x54, 0xD5, 0xBD, 0x01, 0xF7, 0x07,
      0xAB, 0xAE, 0xD3, 0x3D, 0xE3, 0x27, 0x9B, 0xA1, 0xA9, 0x60, 0xFF, 0x1C, 0x09, 0x22, 0xFE, 0xF6,
    )

    private val encodedStrings: Array<String?> = arrayOfNulls(18)
    private val decodedStrings: Array<String?> = arrayOfNulls(18)
    private fun decodeString(slotBits: Int, keyBits: Int, seed: Int): String {
      val slot = 0xFFFF and (slotBits xor seed xor 0x627A)
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = DECODE_KEYS[0xFF and chars[0].code]
        val key = keyBits xor seed
        var evenKey = (0xFF and key) - shift
        if (evenKey < 0) {
          evenKey += 0x100
        }
        var oddKey = ((0xFFFF and key) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 0x100
        }
        for (pos in chars.indices) {
          val c = chars[pos]
          if (pos % 2 == 0) {
            chars[pos] = (c.code xor evenKey).toChar()
            evenKey = 0xFF and (chars[pos].code xor (evenKey ushr 3 or (evenKey shl 5)))
          } else {
            chars[pos] = (c.code xor oddKey).toChar()
            oddKey = 0xFF and (chars[pos].code xor (oddKey ushr 3 or (oddKey shl 5)))
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }

    private val INTELLIJ_PLUGIN_ID = decodeString(2048405155, -2048423895, 86936481451222L.toInt())
    private val MARKDOWN_PLUGIN_ID = decodeString(2048405180, 2048411490, 86936481451222L.toInt())
    private val MARKDOWN_SETTINGS = decodeString(2048405181, 2048423436, 86936481451222L.toInt())

  }
}
