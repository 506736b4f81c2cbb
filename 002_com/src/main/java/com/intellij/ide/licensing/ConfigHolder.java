package com.intellij.ide.licensing;

/** The configuration a client state hands to its handlers; its flow flag is null (normal flow). */
public class ConfigHolder {
  static String flag() {
    return null;
  }

  static String stateToken() {
    return null;
  }
}
