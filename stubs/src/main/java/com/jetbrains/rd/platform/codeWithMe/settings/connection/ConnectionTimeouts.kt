// Stand-in for the host IDE platform: connection timeouts (milliseconds) as a service.
package com.jetbrains.rd.platform.codeWithMe.settings.connection

class ConnectionTimeouts {
  class Timeouts {
    var terminationDelayMillis: Long = 1000

    fun terminationDelay(): Long = terminationDelayMillis
  }

  private val timeouts = Timeouts()

  fun timeouts(): Timeouts = timeouts

  companion object {
    val instance = ConnectionTimeouts()

    /** How often stale client entries are looked for. */
    fun cleanupInterval(): java.util.function.Supplier<kotlin.time.Duration> = java.util.function.Supplier { kotlin.time.Duration.parse("1m") }

    /** The data size (bytes) above which a client entry counts as stale. */
    fun sizeLimit(): java.util.function.Supplier<Int> = java.util.function.Supplier { 64 * 1024 * 1024 }
  }
}
