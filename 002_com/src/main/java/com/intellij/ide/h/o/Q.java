package com.intellij.ide.h.o;

/** The request flow's settings; its flow states are 0, which keeps the normal flow. */
public class Q {
  static int h() {
    return 0;
  }

  static int o_3() {
    return 0;
  }
}
