package com.jetbrains.rdserver.net

import com.jetbrains.rd.platform.codeWithMe.session.SessionTokenProvider
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

/**
 * Accepts connections until the lifetime ends or the channel closes. A client first sends its session
 * (one line); the connection stays open when the session is accepted, else it is closed. A client that sends no
 * whole line in time is closed; too long a line counts as no session.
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

  // The socket's stream honours its read timeout, so a client that stays silent is dropped and the loop goes on.
  private fun readLine(channel: SocketChannel): String? {
    val text = StringBuilder()
    val input = channel.socket().apply { soTimeout = SESSION_READ_TIMEOUT_MS }.getInputStream()
    while (text.length < MAX_SESSION_LENGTH) {
      val c = input.read().takeIf { it >= 0 }?.toChar() ?: return null
      if (c == '\n') return text.toString()
      text.append(c)
    }
    return null
  }

  private companion object {
    const val SESSION_READ_TIMEOUT_MS = 2000
    const val MAX_SESSION_LENGTH = 4096
  }
}
