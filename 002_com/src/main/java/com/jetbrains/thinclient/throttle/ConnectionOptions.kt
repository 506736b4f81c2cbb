package com.jetbrains.thinclient.throttle

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How often and how fast the client tries to reach its host again. */
class ConnectionOptions(private val attempts: Int = 3, private val forever: Boolean = false, delay: Duration = 1.seconds) {
  private val delay = Setting(delay)

  fun attemptCount(): Int = attempts
  fun retryForever(): Boolean = forever
  fun reconnectDelay(): Setting = delay

  class Setting(private val value: Any) {
    fun value(): Any = value
  }

  companion object {
    @Volatile
    var instance: ConnectionOptions = ConnectionOptions()
  }
}
