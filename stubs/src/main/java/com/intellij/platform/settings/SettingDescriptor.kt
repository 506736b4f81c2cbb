// Stand-in for the host IDE platform: the descriptor of one setting.
package com.intellij.platform.settings

import com.intellij.openapi.extensions.PluginId

class SettingDescriptor<T : Any?>(val key: String, val pluginId: PluginId) {
  constructor(key: String, pluginId: String) : this(key, PluginId.getId(pluginId))
}
