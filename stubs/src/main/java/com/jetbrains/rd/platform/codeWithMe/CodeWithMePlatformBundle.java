// Stand-in for the host IDE platform: the message bundle; a message is its key followed by its arguments.
package com.jetbrains.rd.platform.codeWithMe;

public final class CodeWithMePlatformBundle {
  public static String message(String key, Object... params) {
    StringBuilder sb = new StringBuilder(key);
    for (Object p : params) sb.append(' ').append(p);
    return sb.toString();
  }
}
