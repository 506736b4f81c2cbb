package com.intellij.ide.h.n;

/** A node of the session registry, named by a value read from its configuration. */
public class h {
  final String value;

  public h(int keyHigh, int keyMid, byte keyLow, String value) {
    this.value = value;
  }
}
