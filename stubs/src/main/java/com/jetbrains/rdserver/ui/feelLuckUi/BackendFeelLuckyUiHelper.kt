// Stand-in for the host IDE platform (backend UI): runs UI code for a client's session, marking where it comes from.
package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.openapi.client.ClientAppSession

open class FeelLuckyUiMarker

class BeControlsFeelLuckyUiMarker : FeelLuckyUiMarker()

class BackendFeelLuckyUiHelper {
  fun <T> allowComponentPopup(block: () -> T): T = block()

  fun tryExecuteWithUiInteractionMarker(marker: FeelLuckyUiMarker, block: () -> Unit) = block()

  companion object {
    private val instance = BackendFeelLuckyUiHelper()

    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = instance
  }
}
