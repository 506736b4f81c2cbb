package com.intellij.ide.errorreport;

import com.intellij.ide.licensing.NotificationInfo;
import com.intellij.ide.licensing.NotificationSource;

import java.util.List;

/** A notification read from its XML form: kind, message, title, primary text and links. */
final class ParsedNotification implements NotificationSource {
  final NotificationInfo info;
  final String message;
  final String title;
  final String primaryText;
  final List links;

  ParsedNotification(NotificationInfo info, String message, String title, String primaryText, List links) {
    this.info = info;
    this.message = message;
    this.title = title;
    this.primaryText = primaryText;
    this.links = links;
  }
}
