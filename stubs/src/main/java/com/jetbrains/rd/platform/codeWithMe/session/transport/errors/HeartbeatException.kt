// Stand-in for the host IDE platform: a transport failure.
package com.jetbrains.rd.platform.codeWithMe.session.transport.errors

class HeartbeatException(message: String) : Exception(message)
