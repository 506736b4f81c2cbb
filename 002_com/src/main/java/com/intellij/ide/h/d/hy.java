package com.intellij.ide.h.d;

/** The registry's request flow holder, read through the member table. */
public class hy {
  final hR source;

  hy(int keyHigh, int keyMid, hR source, byte keyLow) {
    this.source = source;
  }
}
