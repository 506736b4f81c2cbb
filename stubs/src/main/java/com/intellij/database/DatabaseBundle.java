// Stand-in for the host IDE platform: the database plug-in's message texts (the key, then its parameters).
package com.intellij.database;

public final class DatabaseBundle {
  public static String message(String key, Object... params) {
    StringBuilder b = new StringBuilder(key);
    for (Object p : params) b.append(' ').append(p);
    return b.toString();
  }
}
