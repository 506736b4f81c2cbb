// Stand-in for the host IDE platform (remote-development runtime, obfuscated name): the connection message bundle.
package com.jetbrains.rd.platform.codeWithMe.h.B;

public class a {
  public static final d h = new d();
}
