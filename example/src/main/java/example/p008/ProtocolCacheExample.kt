/*
 * Runs one job chosen by the first argument; several jobs only load a class by name. The turn job
 * starts a loopback UDP server that answers TURN requests through ice4j, then drives a TurnClient
 * through allocation, channel binding and a keep-alive loop tied to a lifetime. The jba and reader
 * jobs convert a value to its protocol model and back. report prints each step's result or
 * failure.
 */
package example

import com.intellij.codeInsight.actions.ReaderModeProvider
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.ReaderMode
import com.jetbrains.rd.platform.codeWithMe.daemon.renderedDocs.fromModel
import com.jetbrains.rd.platform.codeWithMe.daemon.renderedDocs.toModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.platform.codeWithMe.network.turn.TurnClient
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread

/**
 * Any Throwable from the block is caught and printed with its cause, so one failing step does not
 * stop the job.
 */
private fun report(block: () -> Any?) = try {
  println(block())
} catch (e: Throwable) {
  println("failed: $e" + (e.cause?.let { " caused by $it" } ?: ""))
}

/** A TURN server stand-in on loopback that answers every request with success and prints what it got. */
private fun loopbackTurnServer(lifetimeSeconds: Int): DatagramSocket {
  // Port 0 lets the system pick a free port; the client reads it later from localPort.
  val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())
  thread(isDaemon = true) {
    val buffer = ByteArray(1500)
    while (true) {
      val packet = DatagramPacket(buffer, buffer.size)
      // receive throws once the socket is closed, which ends the loop.
      try { socket.receive(packet) } catch (e: Exception) { break }
      val request = Message.decode(packet.data, 0, packet.length) as Request
      println("server got %s (type 0x%04x)".format(request.name, request.messageType.code))
      // An allocate request gets the sender's own address plus a fixed relay address on port
      // 40000. A refresh gets the given lifetime, and every other request gets a channel bind
      // response.
      val response = when (request.messageType) {
        Message.ALLOCATE_REQUEST -> MessageFactory.createAllocationResponse(request,
          TransportAddress(packet.address, packet.port, Transport.UDP), TransportAddress("127.0.0.1", 40000, Transport.UDP), lifetimeSeconds)
        Message.REFRESH_REQUEST -> MessageFactory.createRefreshResponse(lifetimeSeconds)
        else -> MessageFactory.createChannelBindResponse()
      }
      // The response carries the request's transaction id so the client can match it to the
      // request.
      response.setTransactionID(request.transactionID)
      val bytes = response.encode(null)
      socket.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
    }
  }
  return socket
}

// args: <job> [...]; jobs: cache | index | merge | turn <lifetime seconds> <run millis> | transport | jba <id> <login> <email> <name> | reader <LIBRARIES|READ_ONLY|LIBRARIES_AND_READ_ONLY|none>
fun cacheJobs(args: Array<String>) {
  val lifetime = Lifetime.Eternal.createNested()
  when (args.getOrNull(0)) {
    // nothing in the part makes a registry, an index manager, a merger or a transport manager: the host loads their classes by name
    "cache" -> loadByName("cache.WireEntryRegistry")
    "index" -> loadByName("blockmap.IndexManager")
    "merge" -> loadByName("blockmap.DirMerger")
    "turn" -> {
      val server = loopbackTurnServer(args[1].toInt())
      val client = TurnClient(InetSocketAddress(InetAddress.getLoopbackAddress(), server.localPort))
      report { "relayed address: " + client.allocate(lifetime).relayedAddress }
      report { client.channelBind(0x4000, TransportAddress("127.0.0.1", 40001, Transport.UDP)); "channel 0x4000 bound" }
      val job = client.startKeepAlive(lifetime, 200)
      // Sleeps for args[2] milliseconds so the keep-alive loop can run before it is checked.
      Thread.sleep(args[2].toLong())
      println("keep-alive loop running: ${client.isKeepAliveThreadRunning.get()}")
      // The lifetime is ended and the job joined before the second check, so that check reads the
      // state after the job has finished.
      lifetime.terminate()
      runBlocking { job.join() }
      println("keep-alive loop running once its lifetime ended: ${client.isKeepAliveThreadRunning.get()}")
      server.close()
    }
    "transport" -> listOf("TransportManager", "ConnectionAttempt").forEach { loadByName("session.retry.$it") }
    "jba" -> report {
      val model = JBAccountInfoService.JBAData(args[1], args[2], args[3], args[4]).toModel()
      "$model -> ${model.fromModel()}"
    }
    "reader" -> report {
      // The argument "none" maps to a null model, so the null case also goes through fromModel.
      val model = if (args[1] == "none") null else ReaderMode.valueOf(args[1])
      val mode = model.fromModel()
      "$model -> $mode -> ${mode.toModel()}"
    }
    else -> println("jobs: cache | index | merge | turn <lifetime s> <run ms> | transport | jba <id> <login> <email> <name> | reader <mode|none>")
  }
  // Ends the lifetime for every job; the turn job has already ended it.
  lifetime.terminate()
}
