/*
 * Sends a heartbeat frame through the holder, then waits for the configured heartbeat interval,
 * repeating until the coroutine scope is no longer active; the first frame goes out before any
 * delay.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.core.channel.message.Frame
import com.jetbrains.rd.platform.codeWithMe.core.channel.message.HeartbeatFrames
import com.jetbrains.rd.platform.codeWithMe.config.options.timing.TimingOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class HeartbeatLoop(private val owner: ConnectionHolder) {
  suspend fun CoroutineScope.run() {
    // The interval is read once, before the loop starts, not on each pass.
    val delayTime = TimingOptions.heartbeatInterval().value()
    while (isActive) {
      owner.send(HeartbeatFrames.create() as Frame)
      delay(delayTime)
    }
  }
}
