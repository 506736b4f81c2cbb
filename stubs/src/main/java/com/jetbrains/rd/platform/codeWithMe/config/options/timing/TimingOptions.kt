// Stand-in for the host IDE platform: timing options (milliseconds).
package com.jetbrains.rd.platform.codeWithMe.config.options.timing

object TimingOptions {
  class Option(@Volatile var millis: Long) {
    fun value(): Long = millis
  }

  private val heartbeatInterval = Option(1000)

  fun heartbeatInterval(): Option = heartbeatInterval
}
