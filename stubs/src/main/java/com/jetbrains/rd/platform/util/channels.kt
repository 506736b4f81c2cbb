// Stand-in for the host IDE platform: whole-buffer reads and writes on byte channels.
package com.jetbrains.rd.platform.util

import java.nio.ByteBuffer
import java.nio.channels.ByteChannel

/** Copies the buffer's remaining bytes (the buffer's position is left as it was). */
fun ByteBuffer.copyRemaining(): ByteArray = ByteArray(remaining()).also { duplicate().get(it) }

/** Writes until the buffer is empty; false if the channel took nothing. */
fun writeAll(channel: ByteChannel, buffer: ByteBuffer): Boolean {
  while (buffer.hasRemaining()) {
    if (channel.write(buffer) < 0) return false
  }
  return true
}

/** Reads until the buffer is full; false if the channel ends first. */
fun readAll(channel: ByteChannel, buffer: ByteBuffer): Boolean {
  while (buffer.hasRemaining()) {
    if (channel.read(buffer) < 0) return false
  }
  return true
}
