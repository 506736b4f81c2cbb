package com.intellij.ide.licensing;

/** The licence validator's flow token: null keeps the normal flow. */
final class FlowToken {
  private FlowToken() {
  }

  static String value() {
    return null;
  }
}
