// Stand-in for the host IDE platform: told when the permissions shared with guests change.
package com.jetbrains.rdserver.permissions

import com.intellij.util.messages.Topic

interface SharedPermissionManagerListener {
  fun permissionsChanged() {}

  companion object {
    @JvmField
    val TOPIC: Topic<SharedPermissionManagerListener> = Topic(SharedPermissionManagerListener::class.java)
  }
}
