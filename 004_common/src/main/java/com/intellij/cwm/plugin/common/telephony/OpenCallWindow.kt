/*
 * Opens the call window for the session's project every time it is invoked.
 */
package com.intellij.cwm.plugin.common.telephony

internal class OpenCallWindow(private val session: TelephonySession) {
  suspend fun invokeSuspend() {
    OpenCallWindowAction.openCallWindow(session.project)
  }
}
