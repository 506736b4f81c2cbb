// Stand-in for the host IDE platform: human-readable formatting of durations.
package com.intellij.openapi.util.text;

import java.time.Duration;

public final class Formats {
  private Formats() { }

  public static String formatDuration(Duration duration) {
    return formatDuration(duration.toMillis());
  }

  public static String formatDuration(long millis) {
    return millis % 1000 == 0 ? (millis / 1000) + " s" : millis + " ms";
  }
}
