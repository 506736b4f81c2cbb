package com.intellij.ide.remoteui;

/** Control-flow state that the obfuscated code reads; null means the plain path. */
final class ObfuscationSupport {
  private ObfuscationSupport() {
  }

  static int[] snapshot() {
    return null;
  }
}
