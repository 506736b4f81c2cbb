package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.atomic.AtomicInteger

/** Where frames come from; while a [FrameSession] is open, it gets the first look at each frame. */
class FrameSource {
  @Volatile
  var session: FrameSession? = null

  /** Hands each frame of [channel] to [handler] while [lifetime] lives, the open session first. */
  fun listen(lifetime: Lifetime, channel: FrameChannel, handler: (Frame) -> Unit) = channel.advise(lifetime, FrameDispatcher(this, handler))
}

/** A session that takes the frames it [accepts]; others are counted as unmatched. */
class FrameSession(private val accepts: (Frame) -> Boolean) {
  val unmatched = AtomicInteger()

  fun tryHandle(frame: Frame, handler: (Frame) -> Unit): Boolean {
    if (!accepts(frame)) return false
    handler(frame)
    return true
  }

  fun handleUnmatched() {
    unmatched.incrementAndGet()
  }
}
