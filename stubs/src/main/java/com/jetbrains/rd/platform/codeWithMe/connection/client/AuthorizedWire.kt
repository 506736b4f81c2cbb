// Stand-in for the host IDE platform: a wire whose guest showed a session token.
package com.jetbrains.rd.platform.codeWithMe.connection.client

import com.jetbrains.rd.platform.codeWithMe.connection.CwmWire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo

/** The token a guest joined with: who the guest's account is. */
class SessionToken(val userMoniker: String?, private val userSubjectId: String?) {
  fun getUserSubjectId(): String? = userSubjectId
}

class AuthorizedWire(transportInfo: TransportInfo?, val credentials: SessionToken) : CwmWire(transportInfo)
