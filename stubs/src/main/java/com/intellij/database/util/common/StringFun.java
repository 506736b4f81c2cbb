// Stand-in for the host IDE platform: string helpers.
package com.intellij.database.util.common;

public final class StringFun {
  /** Appends the character unless the builder is empty or already ends with it. */
  public static void appendSuffixIfNo(StringBuilder b, char c) {
    if (b.length() > 0 && b.charAt(b.length() - 1) != c) b.append(c);
  }
}
