// Stand-in for the host IDE platform: messages of a session channel; a heartbeat is one kind.
package com.jetbrains.rd.platform.codeWithMe.core.channel.message

open class Frame(val kind: String) {
  override fun toString() = kind
}

object HeartbeatFrames {
  fun create(): Frame = Frame("heartbeat")
}
