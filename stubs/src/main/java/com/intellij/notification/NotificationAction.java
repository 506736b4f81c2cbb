// Stands in for the host IDE platform: an action shown in a notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.function.Supplier;

public abstract class NotificationAction extends AnAction {
  protected NotificationAction(String text) {
    super(text);
  }

  public static NotificationAction createSimple(Supplier<String> text, Runnable action) {
    return new NotificationAction(text.get()) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        action.run();
      }
    };
  }
}
