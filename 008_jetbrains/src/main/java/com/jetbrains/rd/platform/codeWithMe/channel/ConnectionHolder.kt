package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.core.Condition
import com.jetbrains.rd.platform.codeWithMe.core.Conditions
import com.jetbrains.rd.platform.codeWithMe.config.options.timing.TimingOptions
import com.jetbrains.rd.platform.codeWithMe.core.channel.message.Frame
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionChecker
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** A connection: its state, where its frames go, and when the peer was last heard. */
class ConnectionHolder(val name: String, private val sink: (Frame) -> Unit, private val warnAfterMillis: Long) {
  val connected = ConnectionChecker()

  @Volatile
  var lastHeard = System.currentTimeMillis()

  val checker = Checker()

  fun send(frame: Frame) = sink(frame)

  /**
   * Runs the connection for [lifetime]: once it settles, a failed one ends [lifetime] after the termination delay;
   * a connected one beats, warns of a silent peer, and ends [lifetime] when it is no longer settled.
   */
  fun start(lifetime: LifetimeDefinition): Job = lifetime.launch {
    val flags = BuildFlags(lifetime, this@ConnectionHolder)
    if (!ConnectionState.isConnected(ConnectedSourceNextValue(flags)())) return@launch DelayedLifetimeTermination(lifetime)()
    connected.advise(lifetime, LifetimeTerminator(flags))
    launch { with(HeartbeatLoop(this@ConnectionHolder)) { run() } }
    while (true) {
      delay(TimingOptions.heartbeatInterval().value())
      ConnectionWarner(this@ConnectionHolder)()
    }
  }

  inner class Checker {
    /** The warning condition holds for a connected peer that has been silent past the warning time. */
    fun check(condition: Condition): Boolean = when (condition) {
      Conditions.warning -> ConnectionState.isConnected(connected.value) && System.currentTimeMillis() - lastHeard > warnAfterMillis
      else -> false
    }
  }
}

/** What a connection is built with: the lifetime that ends it and the connection itself. */
internal class BuildFlags(val lifetime: LifetimeDefinition, val connectionHolder: ConnectionHolder)

internal object ConnectionCallbacks {
  /** A state that settles a connection attempt: connected or failed. */
  val valueTransform: (ConnectionState) -> Boolean = { ConnectionState.isConnected(it) || ConnectionState.isFinal(it) }
}
