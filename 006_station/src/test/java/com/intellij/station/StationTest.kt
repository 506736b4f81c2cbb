/*
 * Tests three communication helpers: suspending on a Netty promise, dispatching inbound messages
 * to a typed handler, and building the REST handler from the connector provider. The promises are
 * completed from other threads after a short sleep, so they complete after a delay rather than at
 * once.
 */
package com.intellij.station

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.station.comms.common.netty.client.NettyConnectorProvider
import com.intellij.station.comms.common.netty.rest.IdeRestClientHandler
import com.intellij.station.comms.common.netty.util.SimpleChannelInboundHandlerAdapter
import com.intellij.station.comms.common.netty.util.awaitSuspend
import com.intellij.station.core.IdeServicesHostApplication
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.util.concurrent.GlobalEventExecutor
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.concurrent.thread

class StationTest {
  @Test
  fun awaitSuspendReturnsLaterValueAndThrowsCause() {
    val ok = GlobalEventExecutor.INSTANCE.newPromise<String>()
    thread { Thread.sleep(50); ok.setSuccess("v") }
    // runBlocking bridges into the suspending awaitSuspend, which returns the value once the other
    // thread completes the promise.
    assertEquals("v", runBlocking { ok.awaitSuspend() })
    val bad = GlobalEventExecutor.INSTANCE.newPromise<String>()
    thread { Thread.sleep(50); bad.setFailure(IllegalStateException("boom")) }
    // A failed promise rethrows its cause itself, keeping the exception type and message.
    assertEquals("boom", assertThrows<IllegalStateException> { runBlocking { bad.awaitSuspend() } }.message)
  }

  @Test
  fun subclassGetsEachInboundMessage() {
    val received = mutableListOf<Int>()
    val channel = EmbeddedChannel(object : SimpleChannelInboundHandlerAdapter<Int>() {
      override fun messageReceived(context: ChannelHandlerContext, message: Int) {
        received += message
      }
    })
    // The three messages arrive in order, each one through messageReceived.
    channel.writeInbound(1, 2, 3)
    assertEquals(listOf(1, 2, 3), received)
  }

  @Test
  fun restHandlerIsBuiltPerCallWithCurrentIdeId() {
    // single fails unless exactly one provider is registered.
    val provider = ExtensionPointName<NettyConnectorProvider>("com.intellij.station.connectorProvider").extensionList.single()
    // ideId is a global setting that changes between the two calls, so each handler must keep the
    // value that was current when it was built.
    IdeServicesHostApplication.ideId = "a"
    val first = provider.getRestHandler() as IdeRestClientHandler
    IdeServicesHostApplication.ideId = "b"
    val second = provider.getRestHandler() as IdeRestClientHandler
    assertEquals("a", first.ideId)
    assertEquals("b", second.ideId)
  }
}
