package com.intellij.ide.errorreport;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

/** A notification of the plug-in's group, with its kind and a detail line. */
class PluginNotification extends Notification {
  final NotificationType type;
  final String detail;

  PluginNotification(String groupId, String title, String content, NotificationType type, String detail) {
    super(groupId, title, content);
    this.type = type;
    this.detail = detail;
  }
}
