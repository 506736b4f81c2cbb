package com.intellij.ide.licensing;

/** The flow flag of the walker: null keeps the normal flow. */
final class FlowGuard {
  private FlowGuard() {
  }

  static String current() {
    return null;
  }
}
