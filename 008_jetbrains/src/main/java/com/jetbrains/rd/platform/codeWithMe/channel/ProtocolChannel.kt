package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.session.ByteCounter
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel

/** A named byte channel that counts the bytes it reads, so that a heartbeat can see traffic arrive. */
class ProtocolChannel(id: String, private val channel: ByteChannel) :
  com.jetbrains.rd.platform.codeWithMe.heartbeat.ProtocolChannel, ByteChannel {

  override val name: String = id

  val session = ByteCounter()

  override fun read(dst: ByteBuffer): Int {
    val read = channel.read(dst)
    if (read > 0) session.totalBytes.addAndGet(read.toLong())
    return read
  }

  override fun write(src: ByteBuffer): Int = channel.write(src)

  override fun isOpen(): Boolean = channel.isOpen

  override fun close() = channel.close()
}
