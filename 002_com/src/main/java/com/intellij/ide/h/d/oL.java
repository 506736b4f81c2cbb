package com.intellij.ide.h.d;

/** One entry of the session registry; its flow flag is null, which keeps the normal flow. */
public class oL {
  static String h() {
    return null;
  }
}
