// Stand-in for the host IDE platform: the collaboration plug-in's notification groups.
package com.intellij.cwm.plugin.common

import com.intellij.notification.Notification

object CommonNotifications {
  enum class DisplayId(val value: String) { ACCEPT_DECLINE("cwm.accept.decline") }

  fun createNotification(groupId: String, title: String, content: String): Notification = Notification(groupId, title, content)
}
