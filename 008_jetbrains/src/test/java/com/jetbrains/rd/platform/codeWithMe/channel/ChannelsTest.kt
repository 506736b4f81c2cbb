/*
 * Drives SessionHost, FrameSource, FrameSession, ConnectionHolder, ConnectionWarner and
 * LifetimeTerminator against a frame channel that the test feeds by hand. The coroutine tests
 * bound each wait with withTimeout, so a missing frame or state change fails the test instead of
 * hanging it. Two tests write global settings (the heartbeat interval and the termination delay)
 * that stay in effect for later tests. Connection state moves through ConnectedState,
 * FailedConnectionState and DisconnectedState. The tests show that only DisconnectedState, or a
 * failure that has waited out the termination delay, ends the lifetime.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.channel.BuildFlags
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionHolder
import com.jetbrains.rd.platform.codeWithMe.channel.ConnectionWarner
import com.jetbrains.rd.platform.codeWithMe.channel.FrameChannel
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSession
import com.jetbrains.rd.platform.codeWithMe.channel.FrameSource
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.nio.ByteBuffer
import java.util.logging.Handler
import java.util.logging.LogRecord

class ChannelsTest {
  /**
   * The frame's payload holds exactly the given bytes, so the tests tell frames apart by
   * payload().remaining().
   */
  private fun frame(vararg bytes: Byte) = Frame(ByteBuffer.wrap(bytes))

  /** A frame channel fed by hand: frames sent to it go to its advisers and come out of awaitFrame; closing it ends them. */
  private class FedFrameChannel : FrameChannel {
    // The channel is unlimited, so trySend in onFrame never has to suspend while the channel is
    // open.
    val feed = Channel<Frame>(Channel.UNLIMITED)
    private val frames = Signal<Frame>()
    // Advisers see the frame before it is queued for awaitFrame, so a listener and the host both
    // receive every fed frame.
    override fun onFrame(frame: Frame) { frames.fire(frame); feed.trySend(frame) }
    override fun advise(lifetime: Lifetime, handler: (Frame) -> Unit) = frames.advise(lifetime, handler)
    override fun adviseError(lifetime: Lifetime, handler: (Throwable) -> Unit) {}
    override fun close() { feed.close() }
    // After close, receiveCatching fails and this gives null, which tells a reader that the
    // channel has ended.
    override suspend fun awaitFrame(): Frame? = feed.receiveCatching().getOrNull()
  }

  // A started session receives what the peer sends, and a silent peer ends it (TimeoutWaiter, ChannelCloser);
  // a frame source listening on the channel gives its open session the frames it accepts and counts the others.
  @Test
  fun startedSessionReceivesFramesAndEndsWhenThePeerFallsSilent() = runBlocking {
    // The 200 ms idle timeout lets the silent-peer shutdown happen well inside the 5000 ms bound
    // below.
    val host = SessionHost("peer", idleTimeoutMillis = 200)
    val frames = FedFrameChannel()
    val source = FrameSource()
    // The session accepts only 2-byte frames. The 3-byte frame is rejected, which is why unmatched
    // ends at 1.
    val session = FrameSession { it.payload().remaining() == 2 }
    val handled = mutableListOf<Int>()
    // The listener is attached before any frame is fed, so all three payload sizes reach handled
    // in order.
    source.listen(LifetimeDefinition(), frames) { handled += it.payload().remaining() }
    withTimeout(5000) {
      coroutineScope {
        host.start(this, frames)
        // This 1-byte frame arrives before the session is set, so the source does not count it as
        // unmatched. The host still delivers it first on incoming.
        frames.onFrame(frame(1))
        source.session = session
        frames.onFrame(frame(1, 2))
        frames.onFrame(frame(1, 2, 3))
        assertEquals(1, host.incoming.receive().payload().remaining())
        assertTrue(host.connected.value)
        assertEquals(listOf(1, 2, 3), handled)
        assertEquals(1, session.unmatched.get())
        // The drain stops only when incoming is closed, which happens once the 200 ms without
        // frames has passed.
        while (host.incoming.receiveCatching().isSuccess) {} // ends once the session is closed for silence
        assertFalse(host.connected.value)
        // Closing the channel ends awaitFrame for the host's coroutine, so coroutineScope can
        // return.
        frames.close()
      }
    }
  }

  // A started connection beats once connected, stays while settled, and its lifetime ends when the peer leaves.
  @Test
  fun startedConnectionBeatsOnceConnectedAndEndsWhenThePeerLeaves() = runBlocking {
    // A 10 ms interval lets three heartbeats arrive well within the 2000 ms wait each.
    TimingOptions.heartbeatInterval().millis = 10
    val sent = Channel<Message>(Channel.UNLIMITED)
    val holder = ConnectionHolder("peer", { sent.trySend(it) }, 1000)
    val lifetime = LifetimeDefinition()
    holder.start(lifetime)
    // For 50 ms before the holder is connected, no heartbeat may be sent.
    delay(50)
    assertTrue(sent.isEmpty)
    holder.connected.set(ConnectedState)
    repeat(3) { assertEquals("heartbeat", withTimeout(2000) { sent.receive() }.kind) }
    // A failed state does not end the lifetime right away. Only the move to DisconnectedState ends
    // it at once.
    holder.connected.set(FailedConnectionState(RuntimeException()))
    assertTrue(lifetime.isAlive)
    holder.connected.set(DisconnectedState)
    assertFalse(lifetime.isAlive)
  }

  @Test
  fun aConnectionThatFailsEndsItsLifetimeAfterTheTerminationDelay() = runBlocking {
    // The 50 ms delay is global. The lifetime must survive the fail call itself and then end
    // within 2000 ms, polled every 5 ms.
    ConnectionTimeouts.instance.timeouts().terminationDelayMillis = 50
    val holder = ConnectionHolder("peer", {}, 1000)
    val lifetime = LifetimeDefinition()
    holder.start(lifetime)
    holder.connected.fail(FailedConnectionState(RuntimeException()))
    assertTrue(lifetime.isAlive)
    withTimeout(2000) { while (lifetime.isAlive) delay(5) }
  }

  // Nothing in the part makes a pump or a buffered channel: their classes, loaded by name, stop at their string tables.
  @Test
  fun frameChannelPumpAndBufferedChannelStopAtTheirStringTables() {
    for (name in listOf("FrameChannelPump", "BufferedChannel")) {
      // The cause is checked so that the load error is known to come from the index lookup in the
      // static initializer.
      val error = assertThrows<ExceptionInInitializerError> { Class.forName("com.jetbrains.rd.platform.codeWithMe.channel.$name") }
      assertTrue(error.cause is StringIndexOutOfBoundsException)
    }
  }

  @Test
  fun warnerWarnsOnlyAboutAConnectedPeerSilentPastTheWarningTime() {
    val warnings = mutableListOf<String>()
    // The handler keeps only WARNING messages, so the list shows exactly what the warner reported.
    val capture = object : Handler() {
      override fun publish(record: LogRecord) { if (record.level == java.util.logging.Level.WARNING) warnings += record.message }
      override fun flush() {}
      override fun close() {}
    }
    // The warner's warnings are captured on the logger named after BufferedChannel, so the handler
    // is attached there.
    val jul = java.util.logging.Logger.getLogger("com.jetbrains.rd.platform.codeWithMe.channel.BufferedChannel")
    jul.addHandler(capture)
    try {
      val holder = ConnectionHolder("peer", {}, warnAfterMillis = 50)
      // The peer was last heard 1000 ms ago, well past the 50 ms warning time, so only the
      // connected state decides whether a warning is given.
      holder.lastHeard = System.currentTimeMillis() - 1000
      ConnectionWarner(holder)()
      assertEquals(emptyList<String>(), warnings) // not connected
      holder.connected.set(ConnectedState)
      // Connected and silent for 1000 ms, so this call gives the one warning, whose message is the
      // peer's name.
      ConnectionWarner(holder)()
      holder.lastHeard = System.currentTimeMillis()
      // The peer was just heard, so this call must add nothing and the list keeps a single entry.
      ConnectionWarner(holder)()
      assertEquals(listOf("peer"), warnings)
    }
    finally {
      // The handler is removed so that it does not stay on the global logger for later tests.
      jul.removeHandler(capture)
    }
  }

  @Test
  fun terminatorEndsTheLifetimeOnlyWhenTheStateIsNotSettled() {
    // All three terminators share these flags, so the lifetime checked at the end is the one each
    // of them could have ended.
    val flags = BuildFlags(LifetimeDefinition(), ConnectionHolder("peer", {}, 0))
    LifetimeTerminator(flags)(ConnectedState)
    LifetimeTerminator(flags)(FailedConnectionState(RuntimeException()))
    assertTrue(flags.lifetime.isAlive)
    LifetimeTerminator(flags)(DisconnectedState)
    assertFalse(flags.lifetime.isAlive)
  }
}
