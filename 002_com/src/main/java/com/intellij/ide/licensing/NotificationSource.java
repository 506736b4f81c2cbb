package com.intellij.ide.licensing;

/** A licensing notification as read from its XML: its kind, texts and links are read through the member table. */
public interface NotificationSource {
}
