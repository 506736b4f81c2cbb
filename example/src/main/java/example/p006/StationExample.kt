// Example for 006_station: does the host's part (registrations, IDE id, netty futures and
// channels) and runs the three jobs. Arguments: an IDE id, a value, a failure message.
package example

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
import kotlin.concurrent.thread

fun main(args: Array<String>) {
  val ideId = args.getOrElse(0) { "ide-1" }
  val value = args.getOrElse(1) { "42" }
  val failure = args.getOrElse(2) { "refused" }

  // Each promise is completed from another thread after 100 ms, so awaitSuspend has to wait. On
  // success it returns the value; on failure it throws the IllegalStateException, which
  // runCatching captures for printing.
  val ok = GlobalEventExecutor.INSTANCE.newPromise<String>()
  thread { Thread.sleep(100); ok.setSuccess(value) }
  println("awaitSuspend (success): " + runBlocking { ok.awaitSuspend() })
  val bad = GlobalEventExecutor.INSTANCE.newPromise<String>()
  thread { Thread.sleep(100); bad.setFailure(IllegalStateException(failure)) }
  println("awaitSuspend (failure): " + runCatching { runBlocking { bad.awaitSuspend() } }.exceptionOrNull())

  val received = mutableListOf<String>()
  // The embedded channel runs this single handler, and both values written in the one writeInbound
  // call reach messageReceived.
  val channel = EmbeddedChannel(object : SimpleChannelInboundHandlerAdapter<String>() {
    override fun messageReceived(context: ChannelHandlerContext, message: String) {
      received += message
    }
  })
  channel.writeInbound(value, failure)
  println("messageReceived: $received")

  // single requires exactly one registered connector provider.
  val provider = ExtensionPointName<NettyConnectorProvider>("com.intellij.station.connectorProvider").extensionList.single()
  // ideId changes between the two getRestHandler calls. The printout shows the id each handler
  // holds and whether a new instance was returned.
  IdeServicesHostApplication.ideId = ideId
  val first = provider.getRestHandler() as IdeRestClientHandler
  IdeServicesHostApplication.ideId = "$ideId-next"
  val second = provider.getRestHandler() as IdeRestClientHandler
  println("getRestHandler: ${first.ideId}, then ${second.ideId} (new handler: ${first !== second})")
}
