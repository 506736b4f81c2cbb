/*
 * Dispatches each frame, letting the source's current session, when present, try it before the
 * fallback handler.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame

internal class FrameDispatcher(
  private val frameSource: FrameSource,
  private val handler: (Frame) -> Unit,
) : (Frame) -> Unit {

  override fun invoke(frame: Frame) {
    val currentSession = frameSource.session

    if (currentSession == null) {
      handler(frame)
    }
    else {
      // Accepted frames stop here; unmatched ones are reported to the session, then passed on.
      if (currentSession.tryHandle(frame, handler)) return
      currentSession.handleUnmatched()
      handler(frame)
    }
  }
}
