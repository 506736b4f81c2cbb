package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import java.util.concurrent.atomic.AtomicInteger

/** Where frames come from; while a [FrameSession] is open, it gets the first look at each frame. */
internal class FrameSource {
  @Volatile
  var session: FrameSession? = null
}

/** A session that takes the frames it [accepts]; others are counted as unmatched. */
internal class FrameSession(private val accepts: (Frame) -> Boolean) {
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
