package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.attribute.XorRelayedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.message.Response
import org.ice4j.stack.TransactionID
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** A TURN request that the server refused, or that got no answer. */
class TurnError(message: String) : Exception(message)

/** The relayed address the server gave; it must be refreshed before half of its lifetime has passed. */
class TurnAllocation(val relayedAddress: InetSocketAddress?, val lifetime: LifetimeDefinition, lifetimeSeconds: Int) {
  @Volatile
  var lifetimeSeconds: Int = lifetimeSeconds
    internal set

  @Volatile
  internal var refreshedAt: Long = System.currentTimeMillis()

  val isRefreshRequired: Boolean
    get() = System.currentTimeMillis() - refreshedAt >= lifetimeSeconds * 1000L / 2
}

/** A channel bound to a peer; a binding lasts [BINDING_SECONDS] and is refreshed at half of it. */
class TurnPermission(val channelNumber: Int, val peerAddress: InetSocketAddress) {
  @Volatile
  internal var boundAt: Long = System.currentTimeMillis()

  val isRefreshRequired: Boolean
    get() = System.currentTimeMillis() - boundAt >= BINDING_SECONDS * 1000L / 2

  companion object {
    const val BINDING_SECONDS: Int = 600
  }
}

/** The client's UDP socket towards the TURN server and the channels bound on it. */
class TurnSocket(val socket: DatagramSocket) {
  private val peersByChannel = ConcurrentHashMap<Int, TurnPermission>()

  fun getPeersByChannel(): Map<Int, TurnPermission> = peersByChannel

  internal fun bound(channelNumber: Int, peer: InetSocketAddress) {
    peersByChannel.compute(channelNumber) { _, old ->
      (old?.takeIf { it.peerAddress == peer } ?: TurnPermission(channelNumber, peer)).also { it.boundAt = System.currentTimeMillis() }
    }
  }
}

/**
 * A TURN client (RFC 8656) over UDP: allocates a relayed address, binds channels to peers, and keeps
 * both alive with [KeepAliveLoop].
 */
class TurnClient(private val server: InetSocketAddress, val socket: TurnSocket = TurnSocket(DatagramSocket())) {
  val isKeepAliveThreadRunning = AtomicBoolean(false)

  @Volatile
  private var allocation: TurnAllocation? = null

  fun getActiveAllocationOrNull(): TurnAllocation? = allocation

  /** Asks the server for a relayed address that lives until [lifetime] ends. */
  fun allocate(lifetime: Lifetime): TurnAllocation {
    val request = MessageFactory.createAllocateRequest(17.toByte(), false)
    val response = exchange(request)
    val tid = response.transactionID
    val relayed = (response.getAttribute(Attribute.XOR_RELAYED_ADDRESS) as? XorRelayedAddressAttribute)?.getAddress(tid)
    val seconds = (response.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute)?.lifetime ?: 600
    val result = TurnAllocation(relayed, lifetime.createNested(), seconds)
    allocation = result
    return result
  }

  fun refreshAllocation() {
    val current = allocation ?: throw TurnError("no allocation")
    val response = exchange(MessageFactory.createRefreshRequest(current.lifetimeSeconds))
    (response.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute)?.let { current.lifetimeSeconds = it.lifetime }
    current.refreshedAt = System.currentTimeMillis()
  }

  fun channelBind(channelNumber: Int, address: TransportAddress) {
    exchange(MessageFactory.createChannelBindRequest(channelNumber.toChar(), address, TransactionID.createNewTransactionID().bytes))
    socket.bound(channelNumber, InetSocketAddress(address.address, address.port))
  }

  /** Runs [KeepAliveLoop] until [lifetime] ends. */
  fun startKeepAlive(lifetime: Lifetime, refreshDelay: Long): Job =
    lifetime.launch(Dispatchers.IO) {
      try {
        KeepAliveLoop(this@TurnClient, lifetime, refreshDelay).run()
      }
      finally {
        isKeepAliveThreadRunning.set(false)
      }
    }

  /** Sends [request] and waits for the answer with the same transaction id; an error answer throws. */
  private fun exchange(request: Request): Response {
    if (request.transactionID == null) request.setTransactionID(TransactionID.createNewTransactionID().bytes)
    val bytes = request.encode(null)
    val udp = socket.socket
    synchronized(udp) {
      udp.soTimeout = REPLY_TIMEOUT_MILLIS
      udp.send(DatagramPacket(bytes, bytes.size, server))
      val buffer = ByteArray(1500)
      while (true) {
        val packet = DatagramPacket(buffer, buffer.size)
        try {
          udp.receive(packet)
        }
        catch (e: java.net.SocketTimeoutException) {
          throw TurnError("no answer to ${request.name} from $server")
        }
        val message = Message.decode(packet.data, 0, packet.length)
        if (message !is Response || !message.transactionID.contentEquals(request.transactionID)) continue
        if (Message.isErrorResponseType(message.messageType)) {
          val code = (message.getAttribute(Attribute.ERROR_CODE) as? ErrorCodeAttribute)?.errorCode?.code
          throw TurnError("${request.name} refused with error $code")
        }
        return message
      }
    }
  }

  companion object {
    val logger: Logger = Logger.getInstance(TurnClient::class.java)

    const val REPLY_TIMEOUT_MILLIS: Int = 3000
  }
}
