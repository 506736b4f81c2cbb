// Stand-in for the host IDE platform: finds a registered starter (extension com.intellij.appStarter) by its command name.
package com.intellij.platform.ide.bootstrap

import com.intellij.ide.plugins.PluginRegistry
import com.intellij.openapi.application.ApplicationStarter

object ApplicationLoader {
  private val starters = HashMap<String, ApplicationStarter>()

  @JvmStatic
  @Synchronized
  fun findStarter(key: String): ApplicationStarter? {
    starters[key]?.let { return it }
    val entry = PluginRegistry.byName("com.intellij.appStarter").firstOrNull { it.get("id") == key } ?: return null
    val starter = PluginRegistry.instantiate(PluginRegistry.loadClass(entry.implementation())) as ApplicationStarter
    starters[key] = starter
    return starter
  }
}
