// Stand-in for the host IDE platform: common UI texts; a message is its key.
package com.intellij;

public final class CommonBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
