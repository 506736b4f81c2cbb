// Stand-in for the host IDE platform: registry flags, read from system properties of the same name.
package com.intellij.openapi.util.registry;

public final class Registry {
  public static boolean is(String key) {
    return is(key, false);
  }

  public static boolean is(String key, boolean defaultValue) {
    String value = key == null ? null : System.getProperty(key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }
}
