// Stand-in for the host IDE platform (remote-development runtime, obfuscated name): the lobby client of a join link.
// It answers from the link itself: the session's properties come from the link's query (key=value&...).
package com.intellij.codeWithMe.o

import com.jetbrains.codeWithMe.model.ArtifactPath
import com.jetbrains.codeWithMe.model.JoinLinkResponse
import com.jetbrains.codeWithMe.model.JoinRequest
import com.jetbrains.codeWithMe.model.MaskedString
import com.jetbrains.codeWithMe.model.SessionInfo
import com.jetbrains.codeWithMe.model.SessionInfoRequest
import com.jetbrains.codeWithMe.model.SessionKind
import com.jetbrains.codeWithMe.model.SessionToken
import java.net.URI

class u(private val uri: URI) {
  private val query: Map<String, String> =
    uri.query?.split('&')?.filter { '=' in it }?.associate { it.substringBefore('=') to it.substringAfter('=') }.orEmpty()

  fun o(): Any = uri

  fun o(request: SessionInfoRequest): SessionInfo =
    SessionInfo(clientId = request.productCode, clientName = request.buildNumber, kind = SessionKind.Direct,
                host = ArtifactPath(uri.toString()), target = ArtifactPath(uri.toString()), properties = query)

  fun o(request: JoinRequest): JoinLinkResponse {
    val session = uri.path.trim('/').ifEmpty { "session" }
    return JoinLinkResponse(session, uri.host, SessionToken("token"), SessionToken("refresh"),
                            directTcpEndpoints = listOf(MaskedString("tcp://${uri.host}:${uri.port}")), userMonikerAtHost = request.userMoniker)
  }

  object B {
    fun o(uri: URI): u = u(uri)
  }
}
