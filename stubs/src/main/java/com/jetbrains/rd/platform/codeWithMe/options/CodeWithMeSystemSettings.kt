// Stand-in for the host IDE platform: the lobby server's URL setting (the default one, editable).
package com.jetbrains.rd.platform.codeWithMe.options

import java.net.URI

class LobbyUrlSetting(@Volatile var serverURL: URI, val isEditable: Boolean)

object CodeWithMeSystemSettings {
  val DEFAULT_LOBBY_URL: URI = URI("https://127.0.0.1/lobby")

  val lobbyUrl = LobbyUrlSetting(DEFAULT_LOBBY_URL, true)

  fun setLobbyUrlToPropertiesComponent(url: URI) {
    lobbyUrl.serverURL = url
  }
}
