// Stand-in for the host IDE platform (backend protocol models): the backend's settings model and its store.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.util.reactive.ViewableMap

data class KeyPathComponents(val rawKey: String)

class SettingsModel {
  /** The backend's setting store: key to value text. */
  val lowPriorityProtocolStorage = ViewableMap<KeyPathComponents, String>()
}

val Protocol.settingsModel: SettingsModel get() = getOrCreateExtension("settingsModel") { SettingsModel() }
