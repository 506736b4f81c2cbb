// Stands in for the host IDE platform: a link shown under a licensing notification.
package com.intellij.ide.licensing.model;

public interface NotificationLink {
}
