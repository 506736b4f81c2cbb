/*
 * Runs TurnClient's keep-alive against a UDP server on loopback that answers allocate, refresh and
 * channel-bind requests and counts each type. Each test allocates and may bind a channel, then
 * starts the keep-alive and waits for a given count of requests. It then ends the lifetime and
 * checks that the keep-alive flag was set while the loop ran and cleared after it ended. The
 * server answers with lifetime 0, and the tests expect repeated refreshes. An ended allocation
 * lifetime leads to no refresh at all.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** A TURN server stand-in on loopback: answers allocate, refresh and channel-bind requests, and counts them. */
private class LoopbackTurnServer(private val lifetimeSeconds: Int, @Volatile var refuseRefresh: Boolean = false) : AutoCloseable {
  /**
   * Port 0 lets the system pick a free port, which address then reports.
   */
  val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())
  /**
   * Keyed by the message type, so tests can count refresh and channel-bind requests separately.
   */
  val counts = ConcurrentHashMap<Char, AtomicInteger>()
  val address: InetSocketAddress get() = InetSocketAddress(InetAddress.getLoopbackAddress(), socket.localPort)

  init {
    // The daemon thread stops when close makes receive throw, and it cannot keep the JVM alive
    // after the tests.
    thread(isDaemon = true) {
      val buffer = ByteArray(1500)
      while (!socket.isClosed) {
        val packet = DatagramPacket(buffer, buffer.size)
        try { socket.receive(packet) } catch (e: Exception) { break }
        // Every packet is decoded as a request, since the client only sends requests to this
        // server.
        val request = Message.decode(packet.data, 0, packet.length) as Request
        counts.computeIfAbsent(request.messageType) { AtomicInteger() }.incrementAndGet()
        val client = TransportAddress(packet.address, packet.port, Transport.UDP)
        val response = when (request.messageType) {
          // The relayed address always has port 40000, which the first test checks after
          // allocating.
          Message.ALLOCATE_REQUEST -> MessageFactory.createAllocationResponse(request, client,
            TransportAddress("127.0.0.1", 40000, Transport.UDP), lifetimeSeconds)
          // With refuseRefresh set, every refresh gets an error response instead of a new
          // lifetime.
          Message.REFRESH_REQUEST -> if (refuseRefresh) MessageFactory.createRefreshErrorResponse(437.toChar())
                                     else MessageFactory.createRefreshResponse(lifetimeSeconds)
          else -> MessageFactory.createChannelBindResponse()
        }
        // The transaction id is copied from the request so that the client can match the response
        // to it.
        response.setTransactionID(request.transactionID)
        val bytes = response.encode(null)
        socket.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
      }
    }
  }

  /**
   * A type that was never received counts as 0.
   */
  fun count(type: Char): Int = counts[type]?.get() ?: 0

  override fun close() = socket.close()
}

class KeepAliveLoopTest {
  /**
   * Each test allocates under this lifetime, and end terminates it after the test.
   */
  private val lifetime = Lifetime.Eternal.createNested()

  @AfterEach
  fun end() = lifetime.terminate()

  /**
   * Polls every 10 ms until the condition holds or 5 s pass. It then ends the lifetime and joins
   * the job, so the flag is checked both while the loop runs and after it has stopped.
   */
  private fun runUntil(client: TurnClient, condition: () -> Boolean) = runBlocking {
    val job = client.startKeepAlive(lifetime, 10)
    val deadline = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertTrue(client.isKeepAliveThreadRunning.get())
    lifetime.terminate()
    job.join()
    assertFalse(client.isKeepAliveThreadRunning.get())
  }

  @Test
  fun `the keep-alive loop refreshes the allocation and re-binds stale channels`() = LoopbackTurnServer(lifetimeSeconds = 0).use { server ->
    val client = TurnClient(server.address)
    val allocation = client.allocate(lifetime)
    assertEquals(40000, allocation.relayedAddress?.port)
    client.channelBind(0x4000, TransportAddress("127.0.0.1", 40001, Transport.UDP))
    // Setting boundAt to 0 makes the binding look old, so the loop sends a new channel-bind. With
    // the first bind, that makes at least 2.
    client.socket.getPeersByChannel().getValue(0x4000).boundAt = 0
    runUntil(client) { server.count(Message.REFRESH_REQUEST) >= 2 && server.count(Message.CHANNELBIND_REQUEST) >= 2 }
    assertTrue(server.count(Message.REFRESH_REQUEST) >= 2)
    assertTrue(server.count(Message.CHANNELBIND_REQUEST) >= 2)
  }

  @Test
  fun `a refused refresh is logged and the loop goes on`() = LoopbackTurnServer(lifetimeSeconds = 0, refuseRefresh = true).use { server ->
    val client = TurnClient(server.address)
    client.allocate(lifetime)
    // The direct refresh throws TurnError. The loop's refreshes get the same error, and reaching 3
    // requests shows that the loop keeps going after each one.
    assertThrows<TurnError> { client.refreshAllocation() }
    runUntil(client) { server.count(Message.REFRESH_REQUEST) >= 3 }
    assertTrue(server.count(Message.REFRESH_REQUEST) >= 3)
  }

  @Test
  fun `without an allocation, or with an ended one, the loop sends nothing`() = LoopbackTurnServer(lifetimeSeconds = 0).use { server ->
    val client = TurnClient(server.address)
    // Without an allocation the loop runs for about 100 ms and the server receives no request of
    // any type.
    runUntil(client) { Thread.sleep(100); true }
    assertEquals(0, server.counts.size)

    val next = Lifetime.Eternal.createNested()
    // The allocation's lifetime ends before the loop starts. The allocate request is counted,
    // which is why only refreshes are checked below.
    client.allocate(next).lifetime.terminate()
    runBlocking {
      // The loop is run directly on its own lifetime, not through startKeepAlive, and ended after
      // 100 ms.
      val job = launch(Dispatchers.IO) { KeepAliveLoop(client, next, 10).run() }
      Thread.sleep(100)
      next.terminate()
      job.join()
    }
    assertEquals(0, server.count(Message.REFRESH_REQUEST))
  }
}
