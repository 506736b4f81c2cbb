// Stand-in for the host IDE platform: path helpers.
package com.intellij.util;

public final class PathUtil {
  public static String getFileName(String path) {
    String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
    int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
    return p.substring(slash + 1);
  }
}
