package com.jetbrains.rdserver.net

import java.nio.channels.ServerSocketChannel

/** Closes the listening channel when the listener's lifetime ends. */
internal class ChannelCloser(private val channel: ServerSocketChannel) : () -> Unit {
  override fun invoke() {
    channel.close()
  }
}
