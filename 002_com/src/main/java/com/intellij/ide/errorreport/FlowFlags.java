package com.intellij.ide.errorreport;

/** Control-flow flags that the obfuscated code reads and sets; null means the plain path. */
final class FlowFlags {
  private static String[] flags;

  private FlowFlags() {
  }

  static String[] get() {
    return flags;
  }

  static String[] current() {
    return flags;
  }

  static void set(String[] value) {
    flags = value;
  }
}
