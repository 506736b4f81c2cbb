// Stand-in for the host IDE platform (remote-development transport, obfuscated name): a transport to the host.
package com.jetbrains.rd.platform.codeWithMe.o.o.n

import java.net.URI

data class B(val kind: String, val uri: URI)
