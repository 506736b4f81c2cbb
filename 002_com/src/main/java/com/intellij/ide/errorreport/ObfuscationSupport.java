package com.intellij.ide.errorreport;

/** Control-flow markers that the obfuscated code reads; null means the plain path. */
final class ObfuscationSupport {
  private ObfuscationSupport() {
  }

  static String[] markers() {
    return null;
  }
}
