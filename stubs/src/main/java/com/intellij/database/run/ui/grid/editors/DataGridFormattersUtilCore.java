// Stand-in for the host IDE platform: date helpers of the data grid.
package com.intellij.database.run.ui.grid.editors;

import com.intellij.database.extractors.FormatterCreator;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

public final class DataGridFormattersUtilCore {
  public static LocalDateTime fromDateToLocalDateTime(Date date, FormatsCache cache, FormatterCreator creator, Object zone) {
    return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
  }

  /** True when the time of day is midnight. */
  public static boolean isEmptyTime(TemporalAccessor t) {
    return LocalTime.from(t).equals(LocalTime.MIDNIGHT);
  }
}
