// Stand-in for the host IDE platform: a frame of the transport (its payload bytes) and its decoder.
package com.jetbrains.rd.platform.codeWithMe.transport.channel.frame

import java.nio.ByteBuffer

class Frame(private val payload: ByteBuffer) {
  fun payload(): ByteBuffer = payload

  override fun toString() = "Frame(${payload.remaining()} bytes)"
}

object FrameDecoder {
  /** Copies the buffer's remaining bytes into a frame. */
  fun decode(buffer: ByteBuffer): Frame {
    val copy = ByteBuffer.allocate(buffer.remaining())
    copy.put(buffer.duplicate()).flip()
    return Frame(copy)
  }
}
