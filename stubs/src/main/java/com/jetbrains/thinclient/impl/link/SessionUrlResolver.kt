// Stand-in for the host IDE platform (thin client): the URL of a session from a join link (tcp links only here).
package com.jetbrains.thinclient.impl.link

import com.jetbrains.rd.platform.codeWithMe.o.o.B.o
import com.jetbrains.thinclient.impl.errors.InvalidLinkException
import java.net.URI

object SessionUrlResolver {
  fun resolve(url: URI, sessionId: String): o {
    if (url.scheme != "tcp" || url.host == null || url.port < 0) throw InvalidLinkException("not a session link: $url")
    return o(url, sessionId)
  }
}
