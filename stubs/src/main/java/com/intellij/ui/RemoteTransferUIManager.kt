// Stand-in for the host IDE platform: which components are sent to a remote client as controls (client properties mark them).
package com.intellij.ui

import javax.swing.JComponent

object RemoteTransferUIManager {
  const val FORBID_IN_LUX = "RemoteTransferUIManager.forbidBeControlizationInLux"
  const val WELL_CONTROLIZABLE = "RemoteTransferUIManager.wellBeControlizable"

  @JvmStatic
  fun isBeControlizationForbiddenInLux(component: Any?): Boolean =
    (component as? JComponent)?.getClientProperty(FORBID_IN_LUX) == true

  @JvmStatic
  fun isWellBeControlizable(component: JComponent): Boolean = component.getClientProperty(WELL_CONTROLIZABLE) == true
}
