// Stand-in for the host IDE platform (backend settings): the key that marks the window hosting a client's settings.
package com.jetbrains.rdserver.options

object BackendRemoteSettingsHost {
  const val SETTINGS_HOST_WINDOW_KEY: String = "BackendRemoteSettingsHost.window"
}
