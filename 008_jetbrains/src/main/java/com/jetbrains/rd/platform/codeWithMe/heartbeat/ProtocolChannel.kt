package com.jetbrains.rd.platform.codeWithMe.heartbeat

/**
 * A named channel of the protocol. The counting byte channel
 * [com.jetbrains.rd.platform.codeWithMe.channel.ProtocolChannel] is one of them.
 */
interface ProtocolChannel {
  val name: String
}
