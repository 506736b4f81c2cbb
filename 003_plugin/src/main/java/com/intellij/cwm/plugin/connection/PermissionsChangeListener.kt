/*
 * Forwards every shared-permission change notification straight to the given controller's
 * onPermissionsChanged handler.
 */
package com.intellij.cwm.plugin.connection

import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener

class PermissionsChangeListener(private val controller: PermissionsController) : SharedPermissionManagerListener {
  override fun permissionsChanged() {
    controller.onPermissionsChanged()
  }
}
