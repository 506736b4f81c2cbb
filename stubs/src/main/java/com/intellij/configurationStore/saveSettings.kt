// Stand-in for the host IDE platform: saves the settings of a component manager; the saves are counted.
package com.intellij.configurationStore

import com.intellij.openapi.components.ComponentManager
import java.util.concurrent.CopyOnWriteArrayList

object SettingsSaves {
  val saved: MutableList<ComponentManager> = CopyOnWriteArrayList()
}

suspend fun saveSettings(componentManager: ComponentManager, forceSavingAllSettings: Boolean = false): Boolean {
  SettingsSaves.saved += componentManager
  return true
}
