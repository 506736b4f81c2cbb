/*
 * Decides which settings the frontend exchanges with the backend through an Rd settings model, and
 * is registered at both application and project level. It overrides the base service's direction
 * checks. Initial values are sent only for frontend-originated directions. Keys sync unless marked
 * do-not-synchronize or backend-only, and outside the JetBrains client the CWM permission decides.
 * After binding to the model, it saves the component manager's settings.
 */
package com.jetbrains.thinclient.settings

import com.intellij.configurationStore.saveSettings
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.SettingDescriptor
import com.intellij.xdebugger.settings.XDebuggerSettingsManager
import com.jetbrains.rd.ide.model.SettingChangeModel
import com.jetbrains.rd.ide.model.SettingsModel
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService
import com.jetbrains.thinclient.session.CoroutineState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Service(Service.Level.APP, Service.Level.PROJECT)
class FrontendSettingsStorageService @JvmOverloads constructor(
  project: Project? = null,
  coroutineScope: CoroutineScope,
) : RdSettingsStorageService(project, coroutineScope) {

  override fun shouldSendInitialValue(
    key: SettingDescriptor<*>,
    settingInfo: RemoteSettingInfo,
  ): Boolean {
    return when (settingInfo.getDirection()) {
      RemoteSettingInfo.Direction.InitialFromFrontend -> true
      RemoteSettingInfo.Direction.OnlyFromFrontend -> true
      else -> false
    }
  }

  override fun shouldSyncKey(
    key: SettingDescriptor<*>,
    settingInfo: RemoteSettingInfo,
  ): Boolean {
    // If the client-state lookup throws, the code assumes a JetBrains client, so every key not
    // excluded by its direction is synced.
    val isJetBrainsClient = try {
      CoroutineState.instance.isJetBrainsClient()
    } catch (_: Exception) {
      true
    }

    // Example: an InitialFromFrontend key syncs in the JetBrains client whatever getAllowedInCwm
    // returns; in any other client, getAllowedInCwm alone decides.
    return when (settingInfo.getDirection()) {
      RemoteSettingInfo.Direction.DoNotSynchronize -> false
      RemoteSettingInfo.Direction.OnlyFromBackend -> false
      else -> when {
        isJetBrainsClient -> true
        else -> settingInfo.getAllowedInCwm()
      }
    }
  }

  override fun getPluginIdFromModel(model: SettingChangeModel): String {
    // Markdown settings stored under the IntelliJ plugin id are attributed to the Markdown plugin
    if (model.pluginId == INTELLIJ_PLUGIN_ID && model.key.startsWith(MARKDOWN_SETTINGS)) {
      return MARKDOWN_PLUGIN_ID
    }
    // Models that don't match the prefix rule keep the base class's attribution.
    return super.getPluginIdFromModel(model)
  }

  override suspend fun bindWithModel(settingsModel: SettingsModel) {
    super.bindWithModel(settingsModel)

    // The service load and the save run on Dispatchers.Default, and bindWithModel does not return
    // until both finish.
    withContext(Dispatchers.Default) {
      // make sure the debugger settings service is loaded before application settings are saved
      if (componentManager is Application) {
        componentManager.service<XDebuggerSettingsManager>()
      }
      saveSettings(componentManager, true)
    }
  }

  companion object {
    /**
     * These values are computed once, when the companion object is initialized.
     */
    private val INTELLIJ_PLUGIN_ID: String = StringDecoder.decode("@W66<76<2W866;8g:5", 82762359, 61151661602462L)
    private val MARKDOWN_PLUGIN_ID: String = StringDecoder.decode("@W8:4>F8", -82747236, 61151661602462L)
    private val MARKDOWN_SETTINGS: String = StringDecoder.decode("3]7;>F:8;7:?G?8<", 82770155, 61151661602462L)
  }
}
