/*
 * Controls whether the exit confirmation may be shown, based on a companion-held timestamps array.
 */
package com.jetbrains.rdserver.ide

import com.intellij.idea.AppMode
import com.intellij.platform.ide.core.customization.IdeLifecycleUiCustomization
import com.jetbrains.rdserver.actions.ActionTimestamp

class BackendSplitIdeLifecycleUiCustomization : IdeLifecycleUiCustomization() {
  
  /**
   * True when exactly one of these holds: timestamps is set, or the app runs as a remote-dev host.
   */
  override val canShowExitConfirmation: Boolean
    get() = (timestamps != null) xor AppMode.isRemoteDevHost()
  
  companion object {
    @JvmStatic
    var timestamps: Array<ActionTimestamp?>? = null

    init {
      if (timestamps == null) {
        timestamps = arrayOfNulls<ActionTimestamp>(1)
      }
    }
  }
}
