// Stand-in for the host IDE platform (rd protocol library): a protocol interface; its models are extensions made once.
package com.jetbrains.rd.framework

interface IProtocol {
  val extensions: MutableMap<String, Any>

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrCreateExtension(name: String, create: () -> T): T =
    synchronized(extensions) { extensions.getOrPut(name, create) as T }
}
