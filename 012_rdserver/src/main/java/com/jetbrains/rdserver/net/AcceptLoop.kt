package com.jetbrains.rdserver.net

import com.jetbrains.rd.platform.codeWithMe.session.SessionTokenProvider
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

/**
 * Accepts connections until the lifetime ends or the channel closes. A client first sends its session
 * (one line); the connection stays open when the session is accepted, else it is closed.
 */
internal class AcceptLoop(
  private val port: Int,
  private val lifetime: Lifetime,
  private val serverSocketChannel: ServerSocketChannel,
  private val autoAcceptConnection: Boolean,
  private val acceptAnySession: Boolean,
  private val connectionManager: ConnectionRegistry,
  private val sessionTokenProvider: SessionTokenProvider,
) {
  val accepted = ArrayList<SocketChannel>()

  operator fun invoke() {
    val filter = SessionFilter(connectionManager)
    while (lifetime.isAlive) {
      val channel = try {
        serverSocketChannel.accept()
      }
      catch (_: IOException) {
        return
      }
      val session = try {
        readLine(channel)
      }
      catch (_: IOException) {
        channel.close()
        continue
      }
      if (acceptAnySession || autoAcceptConnection && session == sessionTokenProvider.getToken() || filter(session)) {
        accepted += channel
      }
      else {
        channel.close()
      }
    }
  }

  private fun readLine(channel: SocketChannel): String? {
    val text = StringBuilder()
    val byte = ByteBuffer.allocate(1)
    while (channel.read(byte.clear()) == 1) {
      val c = byte.get(0).toInt().toChar()
      if (c == '\n') return text.toString()
      text.append(c)
    }
    return null
  }
}
