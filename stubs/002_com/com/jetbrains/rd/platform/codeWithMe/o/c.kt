// Stand-in for the host IDE platform (remote-development runtime, obfuscated names): the handle of a guest's connection.
// o() gives its session name, its client id or its connected state, by the type asked for; o(transport) attaches a
// transport; h() runs the connection until the host closes it.
package com.jetbrains.rd.platform.codeWithMe.o

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.o.o.n.U
import com.jetbrains.rd.util.reactive.Property

class c(val name: String, @PublishedApi internal val clientId: ClientId) {
  @PublishedApi
  internal val connected = Property(false)
  private var transport: U.Transport? = null

  inline fun <reified T> o(): T = when (T::class) {
    String::class -> name
    ClientId::class -> clientId
    else -> connected
  } as T

  fun o(transport: U.Transport) {
    this.transport = transport
    connected.set(true)
  }

  fun h() {
    val socket = transport!!.socket
    socket.getInputStream().use { while (it.read() >= 0) Unit }
    connected.set(false)
  }
}
