// Stand-in for the host IDE platform: the peer stayed silent past the heartbeat timeout.
package com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.errors

class HeartbeatTimeoutException(message: String) : Exception(message)
