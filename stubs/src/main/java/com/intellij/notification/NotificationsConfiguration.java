// Stands in for the host IDE platform: remembers how each notification group is shown.
package com.intellij.notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationsConfiguration {
  private static final NotificationsConfiguration INSTANCE = new NotificationsConfiguration();
  private final Map<String, NotificationDisplayType> groups = new ConcurrentHashMap<>();

  public static NotificationsConfiguration getNotificationsConfiguration() {
    return INSTANCE;
  }

  public void register(String groupId, NotificationDisplayType displayType) {
    groups.put(groupId, displayType);
  }

  public NotificationDisplayType getDisplayType(String groupId) {
    return groups.get(groupId);
  }
}
