package com.intellij.ide.consent;

/** Control-flow flag that the obfuscated code reads; 0 means the plain path. */
public enum FlagState {
  LEFT, RIGHT;

  public static int current() {
    return 0;
  }
}
