// Stand-in for the host IDE platform: a notification with a title, content and a link listener.
package com.intellij.notification;

/**
 * Holds a notification; unlike the platform's, it takes no type, and expire only sets a flag.
 */
public class Notification {
  public final String groupId;
  public final String title;
  public final String content;
  private NotificationListener listener;
  private boolean important = true;
  private boolean expired;

  public Notification(String groupId, String title, String content) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
  }

  private final java.util.List<com.intellij.openapi.actionSystem.AnAction> actions = new java.util.ArrayList<>();

  public Notification addAction(com.intellij.openapi.actionSystem.AnAction action) {
    actions.add(action);
    return this;
  }

  public java.util.List<com.intellij.openapi.actionSystem.AnAction> getActions() {
    return actions;
  }

  public Notification setListener(NotificationListener listener) {
    this.listener = listener;
    return this;
  }

  public NotificationListener getListener() {
    return listener;
  }

  public Notification setImportant(boolean important) {
    this.important = important;
    return this;
  }

  public void expire() {
    expired = true;
  }

  public boolean isExpired() {
    return expired;
  }
}
