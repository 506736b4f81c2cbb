// Stand-in for the host IDE platform (remote-development runtime, obfuscated names): a guest connector (c), the
// parameters of a joined session (K) and what connecting gives (g: the parameters and the transports).
package com.jetbrains.rd.platform.codeWithMe.h

import com.intellij.remoteDev.connection.JetBrainsClientDownloadInfo
import com.jetbrains.codeWithMe.model.JoinLinkResponse
import com.jetbrains.codeWithMe.model.MaskedString
import com.jetbrains.codeWithMe.model.SessionToken
import com.jetbrains.rd.platform.codeWithMe.o.R
import com.jetbrains.rd.platform.codeWithMe.o.o.n.B
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.URI

interface c {
  fun o(): JetBrainsClientDownloadInfo?

  suspend fun o(uri: URI, parentLifetime: Lifetime, joinResponseConsumer: (JoinLinkResponse) -> Unit,
                sessionTokenConsumer: (SessionToken, SessionToken) -> Unit): g
}

class K(val sessionId: String, val originalUrl: URI, val hostId: String, val hostBuildNumber: String,
        val userMonikerAtHost: MaskedString?, val turnUrl: String?, val joinResponse: JoinLinkResponse, val tokenRefresher: R)

class g(val params: K, val transports: List<B>)
