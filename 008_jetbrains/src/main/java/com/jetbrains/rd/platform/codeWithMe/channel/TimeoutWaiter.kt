/*
 * Wraps the session host's timeout wait in one suspending call with a fixed delay.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

internal class TimeoutWaiter(
  private val sessionHost: SessionHost,
  private val delayMillis: Long,
) {
  suspend fun run() {
    sessionHost.awaitTimeout(delayMillis)
  }
}
