package com.jetbrains.rd.platform.codeWithMe.heartbeat

import com.jetbrains.rd.platform.codeWithMe.channel.ProtocolChannel
import com.jetbrains.rd.platform.codeWithMe.heartbeat.ChannelEndpoint
import com.jetbrains.rd.platform.codeWithMe.heartbeat.HeartbeatTransport
import com.jetbrains.rd.platform.codeWithMe.heartbeat.SocketConnection
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionChecker
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

class HeartbeatTest {
  private fun <T> loopbackPair(block: (SocketChannel, SocketChannel) -> T): T =
    ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).use { server ->
      SocketChannel.open(server.localAddress).use { client -> server.accept().use { peer -> block(client, peer) } }
    }

  // Job 2: the string tables of SocketConnection and HeartbeatTransport are not in the sources, so neither
  // can be made: no beat is answered and no lost peer reported.
  @Test
  fun heartbeatOverLoopbackStopsAtTheStringTables() = loopbackPair { client, _ ->
    val lifetime = LifetimeDefinition()
    assertThrows<ExceptionInInitializerError> { SocketConnection(lifetime, "peer", client) }
    val endpoint = object : ChannelEndpoint {
      override val name = "peer"
      override val connected = ConnectionChecker()
      override val byteChannel: ByteChannel = client
    }
    assertThrows<ExceptionInInitializerError> { HeartbeatTransport(lifetime, "peer", endpoint) }
    lifetime.terminate()
  }

  // The heartbeat watches the traffic counter of its ProtocolChannel: only bytes that arrive count.
  @Test
  fun protocolChannelCountsTheBytesThatArrive() = loopbackPair { client, peer ->
    val channel = ProtocolChannel("peer", client)
    channel.write(ByteBuffer.wrap(byteArrayOf(1, 2, 3)))
    assertEquals(0, channel.session.totalBytes.get())
    peer.write(ByteBuffer.wrap(byteArrayOf(4, 5)))
    val buffer = ByteBuffer.allocate(2)
    while (buffer.hasRemaining()) channel.read(buffer)
    assertEquals(2, channel.session.totalBytes.get())
    assertTrue(channel is com.jetbrains.rd.platform.codeWithMe.heartbeat.ProtocolChannel)
  }
}
