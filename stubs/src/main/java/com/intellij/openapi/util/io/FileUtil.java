// Stand-in for the host IDE platform: file helpers.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  /** File names compared as the local file system compares them. */
  /** Whether the path is the ancestor path or lies beneath it. */
  public static boolean startsWith(String path, String ancestor) {
    if (!path.startsWith(ancestor)) return false;
    return path.length() == ancestor.length() || ancestor.endsWith("/") || path.charAt(ancestor.length()) == '/';
  }

  public static boolean namesEqual(String name1, String name2) {
    if (name1 == null || name2 == null) return name1 == name2;
    return new File(name1).equals(new File(name2));
  }
}
