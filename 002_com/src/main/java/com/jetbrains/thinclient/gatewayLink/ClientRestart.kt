/*
 * Restarts the client application after forcibly leaving every open modal dialog.
 */
package com.jetbrains.thinclient.gatewayLink

import com.intellij.openapi.application.impl.LaterInvocator
import com.intellij.util.application

internal object ClientRestart {
  suspend fun askClientRestart() {
    LaterInvocator.forceLeaveAllModals()
    // Exit is queued on the UI thread, forced, pre-confirmed and with restart requested.
    application.invokeLater {
      application.exit(true, true, true)
    }
  }
}
