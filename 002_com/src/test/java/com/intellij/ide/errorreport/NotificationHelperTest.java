package com.intellij.ide.errorreport;

import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NotificationHelperTest {
  // The helper's string table is packed and empty here: loading it fails, so no notification is raised.
  @Test
  void hiddenStringTableStopsTheNotification() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> NotificationHelper.showNotification("title", "content", 0L, NotificationType.WARNING));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
    assertTrue(Notifications.Bus.RAISED.isEmpty());
  }
}
