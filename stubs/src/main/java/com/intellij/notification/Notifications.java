// Stands in for the host IDE platform: the notification bus; here it keeps what was raised.
package com.intellij.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface Notifications {
  final class Bus {
    public static final List<Notification> RAISED = new CopyOnWriteArrayList<>();

    private Bus() {
    }

    public static void notify(Notification notification) {
      RAISED.add(notification);
    }
  }
}
