// Stand-in for the host IDE platform (remote-development runtime, obfuscated names): the guest's handshake over a
// transport. k sends the client id and environment as one line and reads the host's answer line: "ok" gives r
// (accepted), any other answer gives A (refused), a closed transport gives null.
package com.jetbrains.rd.platform.codeWithMe.o.B

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.o.o.n.U

class A(val answer: String)

class r(val answer: String)

object k {
  fun o(clientId: ClientId, environment: Map<String, String>, transport: U.Transport): Any? {
    val socket = transport.socket
    socket.getOutputStream().write("${clientId.value} $environment\n".toByteArray())
    val answer = socket.getInputStream().bufferedReader().readLine() ?: return null
    return if (answer == "ok") r(answer) else A(answer)
  }
}
