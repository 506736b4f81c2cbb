// Stands in for the host IDE platform: opens a URL in the browser; here it records the last URL.
package com.intellij.ide;

public final class BrowserUtil {
  public static volatile String lastUrl;

  private BrowserUtil() {
  }

  public static void browse(String url) {
    lastUrl = url;
  }
}
