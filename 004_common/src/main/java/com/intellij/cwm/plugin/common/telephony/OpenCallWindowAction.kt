/*
 * Opens a project's call window by setting TelephonyManager's callWindowOpen to true.
 */
package com.intellij.cwm.plugin.common.telephony

object OpenCallWindowAction {
  fun openCallWindow(project: com.intellij.openapi.project.Project) {
    TelephonyManager.getInstance(project).callWindowOpen.set(true)
  }
}
