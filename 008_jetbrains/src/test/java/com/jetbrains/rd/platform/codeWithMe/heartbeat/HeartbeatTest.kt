package com.jetbrains.rd.platform.codeWithMe.heartbeat

import com.jetbrains.rd.platform.codeWithMe.channel.ProtocolChannel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel

class HeartbeatTest {
  private fun <T> loopbackPair(block: (SocketChannel, SocketChannel) -> T): T =
    ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).use { server ->
      SocketChannel.open(server.localAddress).use { client -> server.accept().use { peer -> block(client, peer) } }
    }

  // Nothing in the part makes a socket connection or a heartbeat transport; their classes, loaded by name,
  // stop at their string tables: no beat is answered and no lost peer reported.
  @Test
  fun heartbeatClassesStopAtTheirStringTables() {
    for (name in listOf("SocketConnection", "HeartbeatTransport")) {
      val error = assertThrows<ExceptionInInitializerError> { Class.forName("com.jetbrains.rd.platform.codeWithMe.heartbeat.$name") }
      assertTrue(error.cause is StringIndexOutOfBoundsException)
    }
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
