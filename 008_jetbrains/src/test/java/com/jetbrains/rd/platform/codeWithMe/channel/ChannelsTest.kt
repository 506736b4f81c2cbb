package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.channel.BuildFlags
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionHolder
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionLauncher
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionWarner
import com.jetbrains.rd.platform.codeWithMe.channel.FrameChannel
import com.jetbrains.rd.platform.codeWithMe.channel.FrameChannelPump
import com.jetbrains.rd.platform.codeWithMe.channel.FrameDispatcher
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSession
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSource
import com.jetbrains.rd.platform.codeWithMe.channel.HeartbeatLoop
import com.jetbrains.rd.platform.codeWithMe.channel.LifetimeTerminator
import com.jetbrains.rd.platform.codeWithMe.channel.SessionHost
import com.jetbrains.rd.platform.codeWithMe.config.options.timing.TimingOptions
import com.jetbrains.rd.platform.codeWithMe.core.channel.message.Frame as Message
import com.jetbrains.rd.platform.codeWithMe.settings.connection.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.DisconnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.FailedConnectionState
import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.logging.Handler
import java.util.logging.LogRecord

class ChannelsTest {
  private fun frame(vararg bytes: Byte) = Frame(ByteBuffer.wrap(bytes))

  /** A frame channel fed by hand: frames sent to [feed] come out of awaitFrame; closing it ends them. */
  private class FedFrameChannel : FrameChannel {
    val feed = Channel<Frame>(Channel.UNLIMITED)
    override fun onFrame(frame: Frame) { feed.trySend(frame) }
    override fun advise(lifetime: Lifetime, handler: (Frame) -> Unit) = Signal<Frame>().advise(lifetime, handler)
    override fun adviseError(lifetime: Lifetime, handler: (Throwable) -> Unit) {}
    override fun close() { feed.close() }
    override suspend fun awaitFrame(): Frame? = feed.receiveCatching().getOrNull()
  }

  // Job 1: a launched session receives what the peer sends, and a silent peer ends it (TimeoutWaiter, ChannelCloser).
  @Test
  fun launchedSessionReceivesFramesAndEndsWhenThePeerFallsSilent() = runBlocking {
    val host = SessionHost("peer", idleTimeoutMillis = 200)
    val frames = FedFrameChannel()
    withTimeout(5000) {
      coroutineScope {
        ConnectionLauncher(host, frames).start(this)
        frames.onFrame(frame(1, 2))
        assertEquals(2, host.incoming.receive().payload().remaining())
        assertTrue(host.connected.value)
        host.incoming.receiveCatching() // ends once the session is closed for silence
        assertFalse(host.connected.value)
        frames.close()
      }
    }
  }

  // The string table of FrameChannelPump is not in the sources: making a pump over a loopback socket fails.
  @Test
  fun frameChannelPumpStopsAtItsStringTable() {
    ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).use { server ->
      SocketChannel.open(server.localAddress).use { channel ->
        val error = assertThrows<ExceptionInInitializerError> { FrameChannelPump(LifetimeDefinition(), "peer", channel) }
        assertTrue(error.cause is StringIndexOutOfBoundsException)
      }
    }
  }

  @Test
  fun bufferedChannelStopsAtItsStringTable() {
    assertThrows<ExceptionInInitializerError> {
      Class.forName("com.jetbrains.rd.platform.codeWithMe.channel.BufferedChannel")
    }
  }

  @Test
  fun dispatcherGivesAnOpenSessionTheFramesItAcceptsAndCountsTheOthers() {
    val source = FrameSource()
    val handled = mutableListOf<Int>()
    val dispatcher = FrameDispatcher(source) { handled += it.payload().remaining() }
    dispatcher(frame(1))
    val session = FrameSession { it.payload().remaining() == 2 }
    source.session = session
    dispatcher(frame(1, 2))
    dispatcher(frame(1, 2, 3))
    assertEquals(listOf(1, 2, 3), handled)
    assertEquals(1, session.unmatched.get())
  }

  @Test
  fun heartbeatLoopSendsABeatEachInterval() = runBlocking {
    TimingOptions.heartbeatInterval().millis = 10
    val sent = Channel<Message>(Channel.UNLIMITED)
    val loop = HeartbeatLoop(ConnectionHolder("peer", { sent.trySend(it) }, 1000))
    val job = launch { with(loop) { run() } }
    repeat(3) { assertEquals("heartbeat", withTimeout(2000) { sent.receive() }.kind) }
    job.cancel()
  }

  @Test
  fun warnerWarnsOnlyAboutAConnectedPeerSilentPastTheWarningTime() {
    val warnings = mutableListOf<String>()
    val capture = object : Handler() {
      override fun publish(record: LogRecord) { if (record.level == java.util.logging.Level.WARNING) warnings += record.message }
      override fun flush() {}
      override fun close() {}
    }
    val jul = java.util.logging.Logger.getLogger("com.jetbrains.rd.platform.codeWithMe.channel.BufferedChannel")
    jul.addHandler(capture)
    try {
      val holder = ConnectionHolder("peer", {}, warnAfterMillis = 50)
      holder.lastHeard = System.currentTimeMillis() - 1000
      ConnectionWarner(holder)()
      assertEquals(emptyList<String>(), warnings) // not connected
      holder.connected.set(ConnectedState)
      ConnectionWarner(holder)()
      holder.lastHeard = System.currentTimeMillis()
      ConnectionWarner(holder)()
      assertEquals(listOf("peer"), warnings)
    }
    finally {
      jul.removeHandler(capture)
    }
  }

  @Test
  fun terminatorEndsTheLifetimeUnlessTheStateIsFinal() {
    val flags = BuildFlags(LifetimeDefinition(), ConnectionHolder("peer", {}, 0))
    LifetimeTerminator(flags)(FailedConnectionState(RuntimeException()))
    assertTrue(flags.lifetime.isAlive)
    LifetimeTerminator(flags)(DisconnectedState)
    assertFalse(flags.lifetime.isAlive)
  }

  @Test
  fun delayedTerminationEndsTheLifetimeAfterTheConfiguredDelay() = runBlocking {
    ConnectionTimeouts.instance.timeouts().terminationDelayMillis = 50
    val cls = Class.forName("com.jetbrains.rd.platform.codeWithMe.channel.DelayedLifetimeTermination")
    val ctor = cls.getDeclaredConstructor(LifetimeDefinition::class.java).apply { isAccessible = true }
    val lifetime = LifetimeDefinition()
    val started = System.currentTimeMillis()
    callSuspending(cls.getDeclaredMethod("invoke", kotlin.coroutines.Continuation::class.java), ctor.newInstance(lifetime))
    assertFalse(lifetime.isAlive)
    assertTrue(System.currentTimeMillis() - started >= 50)
  }
}
