// Stand-in for the host IDE platform (backend protocol models): a setting change sent between frontend and backend.
package com.jetbrains.rd.ide.model

class SettingChangeModel(val pluginId: String, val key: String, val value: String?)
