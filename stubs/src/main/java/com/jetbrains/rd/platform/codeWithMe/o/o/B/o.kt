// Stand-in for the host IDE platform (remote-development transport, obfuscated name): the URL of a session on its host.
package com.jetbrains.rd.platform.codeWithMe.o.o.B

import java.net.URI

data class o(val uri: URI, val sessionId: String) {
  fun o(): URI = uri
}
