package com.jetbrains.rd.platform.codeWithMe.session.retry

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.channels.Channel

/** Both directions of a transport's control channel: what is sent goes out, replies come in. */
class TransportChannel {
  val outgoing = Channel<Any>(Channel.UNLIMITED)
  val incoming = Channel<Any>(Channel.UNLIMITED)

  fun send(message: Any) {
    outgoing.trySend(message)
  }
}

/** The hosts a transport negotiated; dropped when the connection loop goes idle. */
class ProtocolSessions {
  private val hosts = ArrayList<String>()

  val hostsSnapshot: List<String> get() = synchronized(hosts) { hosts.toList() }

  fun add(host: String) = synchronized(hosts) { hosts.add(host) }

  fun reset() = synchronized(hosts) { hosts.clear() }
}

/** A transport that a creator opened: its name, control channel and the lifetime that closes it. */
class ProtocolModel(
  val name: String,
  val channelId: Int,
  val lifetime: LifetimeDefinition,
  val channel: TransportChannel = TransportChannel(),
  val sessions: ProtocolSessions = ProtocolSessions(),
) {
  var attempt: Int = 0
    private set

  fun setAttempt(attempt: Int) {
    this.attempt = attempt
  }
}
