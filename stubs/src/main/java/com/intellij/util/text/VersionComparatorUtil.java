// Stand-in for the host IDE platform: compares version strings part by part (numbers as numbers).
package com.intellij.util.text;

public final class VersionComparatorUtil {
  public static int compare(String v1, String v2) {
    String[] a = v1.split("[.\\-]");
    String[] b = v2.split("[.\\-]");
    for (int i = 0; i < Math.max(a.length, b.length); i++) {
      String x = i < a.length ? a[i] : "0";
      String y = i < b.length ? b[i] : "0";
      int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
      if (c != 0) return c;
    }
    return 0;
  }
}
