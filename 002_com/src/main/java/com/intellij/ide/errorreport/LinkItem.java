package com.intellij.ide.errorreport;

import com.intellij.ide.licensing.model.NotificationLink;

/** One link of a notification: its text and URL. */
final class LinkItem implements NotificationLink {
  final String text;
  final String url;

  LinkItem(String text, String url) {
    this.text = text;
    this.url = url;
  }
}
