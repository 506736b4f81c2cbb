package com.intellij.ide.consent;

/** Control-flow flags that the obfuscated code reads; 0 means the plain path. */
final class ControlFlags {
  private ControlFlags() {
  }

  static int primary() {
    return 0;
  }

  static int secondary() {
    return 0;
  }
}
