// Stands in for the host IDE platform: marks the UI context of a translated string.
package com.intellij.openapi.util;

public final class NlsContexts {
  private NlsContexts() {
  }

  public @interface DetailedDescription {
  }

  public @interface Label {
  }

  public @interface NotificationContent {
  }

  public @interface NotificationTitle {
  }

  public @interface DialogTitle {
  }

  public @interface DialogMessage {
  }

  public @interface Button {
  }
}
