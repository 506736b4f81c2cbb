// Stand-in for the host IDE platform (remote-development runtime, obfuscated name): a message bundle handle.
package com.jetbrains.rd.platform.codeWithMe.h.B;

public class d {
}
