// Stand-in for the host IDE platform: makes the data grid's value formatters.
package com.intellij.database.extractors;

import com.intellij.database.run.ui.grid.editors.FormatsCache;
import com.intellij.database.run.ui.grid.editors.Formatter;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatterBuilder;

public class FormatterCreator {
  public record Key(String name) {
  }

  public static DateTimeFormatterBuilder appendDate(DateTimeFormatterBuilder b) {
    return b.appendPattern("yyyy-MM-dd");
  }

  public static DateTimeFormatterBuilder appendTime(DateTimeFormatterBuilder b) {
    return b.appendPattern("HH:mm:ss");
  }

  public static Key getEraTimestampKey(Object locale, Object zone, FormatsCache cache) {
    return new Key("era-timestamp");
  }

  /** A formatter reading "yyyy-MM-dd[ HH:mm[:ss]]" into a java.util.Date. */
  public Object create(Key key) {
    // This stub ignores the key, so every key gets the same parser. It tries the three fixed
    // patterns in order and returns the first one that matches the whole trimmed text. The
    // platform's creator instead builds the formatter that the key names.
    return (Formatter)text -> {
      for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        var d = f.parse(text.trim(), pos);
        if (d != null && pos.getIndex() == text.trim().length()) return d;
      }
      throw new ParseException("not a date: " + text, 0);
    };
  }
}
