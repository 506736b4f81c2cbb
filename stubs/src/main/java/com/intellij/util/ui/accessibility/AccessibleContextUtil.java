// Stands in for the host IDE platform: joins strings for screen readers.
package com.intellij.util.ui.accessibility;

public final class AccessibleContextUtil {
  private AccessibleContextUtil() {
  }

  public static String combineAccessibleStrings(String first, String separator, String second) {
    return first + separator + second;
  }
}
