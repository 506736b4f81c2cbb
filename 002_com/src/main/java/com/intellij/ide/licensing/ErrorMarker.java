package com.intellij.ide.licensing;

/** The error a guest's login or file information reports; its parts are read through the member table. */
public class ErrorMarker {
  public ErrorMarker(int keyHigh, String s, int keyMid, long key, String name, String code, int a, String text,
                     byte keyLow, String p1, String s2) {
  }
}
