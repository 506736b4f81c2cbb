// Stand-in for the host IDE platform: modal state tracker; nothing is modal here.
package com.intellij.openapi.application.impl

object LaterInvocator {
  @JvmStatic
  fun forceLeaveAllModals() {}
}
