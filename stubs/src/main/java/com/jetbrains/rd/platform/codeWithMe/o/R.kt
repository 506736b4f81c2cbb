// Stand-in for the host IDE platform (remote-development runtime, obfuscated name): refreshes the session tokens.
package com.jetbrains.rd.platform.codeWithMe.o

fun interface R {
  fun o()
}
