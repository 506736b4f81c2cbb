// Stand-in for the host IDE platform: time helpers.
package com.intellij.database.util.common;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

public final class CalendarFun {
  public static Instant currentInstantTruncatedToSeconds() {
    return Instant.now().truncatedTo(ChronoUnit.SECONDS);
  }
}
