/*
 * Starts two concurrent coroutines in the caller's scope, one receiving frames from the channel
 * for the session host, one monitoring that session.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConnectionLauncher(
  private val sessionHost: SessionHost,
  private val frameChannel: FrameChannel,
) {
  fun start(scope: CoroutineScope) {
    scope.launch { receiveFrames(sessionHost, frameChannel) }
    scope.launch { monitorSession(sessionHost) }
  }
}
