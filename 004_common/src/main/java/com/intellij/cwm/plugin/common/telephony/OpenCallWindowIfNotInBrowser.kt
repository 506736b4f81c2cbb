/*
 * Opens the session project's call window only when isCallInBrowser is currently false.
 */
package com.intellij.cwm.plugin.common.telephony

internal class OpenCallWindowIfNotInBrowser(private val session: TelephonySession) {
  suspend fun invokeSuspend() {
    if (!session.isCallInBrowser.value) {
      OpenCallWindowAction.openCallWindow(session.project)
    }
  }
}
