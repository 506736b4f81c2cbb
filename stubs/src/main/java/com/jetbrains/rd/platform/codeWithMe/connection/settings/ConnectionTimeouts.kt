// Stand-in for the host IDE platform: the connection's timeouts as the user set them.
package com.jetbrains.rd.platform.codeWithMe.connection.settings

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object ConnectionTimeouts {
  class Timeouts {
    var idleTimeout: Duration = 60.seconds
    var pingInterval: Duration = 5.seconds
    var heartbeatTimeout: Duration = 30.seconds
  }

  class Setting<T>(private val read: () -> T) {
    val value: T get() = read()
  }

  val current = Timeouts()

  fun heartbeatTimeout(): Setting<Duration> = Setting { current.heartbeatTimeout }
}
