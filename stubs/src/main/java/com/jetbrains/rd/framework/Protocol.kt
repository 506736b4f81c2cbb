// Stand-in for the host IDE platform (rd protocol library): a protocol; its models are extensions
// made once on first request.
package com.jetbrains.rd.framework

class Protocol(val name: String = "protocol") {
  private val extensions = HashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrCreateExtension(name: String, create: () -> T): T =
    synchronized(extensions) { extensions.getOrPut(name, create) as T }
}
