// Stand-in for the host IDE platform (remote-development runtime, obfuscated name): the client's product code.
package com.intellij.codeWithMe.o

class v {
  object o {
    fun o(): String = "JBC"
  }
}
