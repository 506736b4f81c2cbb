package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * A minimal abstraction for a channel that carries [Frame]s.
 */
interface FrameChannel {
  /**
   * Passes a [frame] to the channel.
   */
  fun onFrame(frame: Frame)

  /**
   * Registers a frame [handler] for the given [lifetime].
   */
  fun advise(lifetime: Lifetime, handler: (Frame) -> Unit)

  /**
   * Registers an error [handler] for the given [lifetime].
   */
  fun adviseError(lifetime: Lifetime, handler: (Throwable) -> Unit)

  /**
   * Closes the channel.
   */
  fun close()

  /**
   * Suspends until the next [Frame] is received and returns it.
   */
  suspend fun awaitFrame(): Frame?
}
