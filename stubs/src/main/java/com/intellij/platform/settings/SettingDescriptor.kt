// Stand-in for the host IDE platform: the descriptor of one setting.
package com.intellij.platform.settings

class SettingDescriptor<T : Any>(val key: String, val pluginId: String)
