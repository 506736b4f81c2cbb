@file:JvmName("RadBackendCodeEditorSettingsKt")

package com.jetbrains.cidr.radler.settings

import com.jetbrains.rd.ide.model.KeyPathComponents

// Key prefixes of settings stored at application level instead of per project
private val appWideSettings = setOf(
  "/Default/Environment/InlayHints/")

/**
 * Prefix match on the raw key, so "/Default/Environment/InlayHints/X" is application-level.
 */
internal fun isApplicationLevelSetting(key: KeyPathComponents): Boolean {
  val rawKey = key.rawKey
  return appWideSettings.any { rawKey.startsWith(it) }
}
