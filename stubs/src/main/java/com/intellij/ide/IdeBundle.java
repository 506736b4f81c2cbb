// Stands in for the host IDE platform: the IDE's message bundle; with no bundle here it answers the key.
package com.intellij.ide;

public final class IdeBundle {
  private IdeBundle() {
  }

  public static String message(String key, Object... params) {
    return key;
  }
}
