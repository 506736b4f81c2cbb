// Stand-in for the host IDE platform: the measured network latency of the thin client.
package com.jetbrains.thinclient.diagnostics

sealed class ThinClientNetworkLatency {
  abstract fun asString(): String

  object NotInitialized : ThinClientNetworkLatency() {
    override fun asString(): String = "-"
  }

  class Measured(val millis: Long) : ThinClientNetworkLatency() {
    override fun asString(): String = "$millis ms"
  }
}
