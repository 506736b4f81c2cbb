package com.intellij.ide.licensing;

/** The flow flags of the licensing code (null keeps the normal flow) and a session target kind. */
public interface Environment {
  static String flag() {
    return null;
  }

  static String getFlag() {
    return null;
  }

  static String token() {
    return null;
  }

  static String currentValue() {
    return null;
  }
}
