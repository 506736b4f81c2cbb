/*
 * Supplies the host-side connection pieces of a session: which connection methods a SessionConfig
 * turns on, the address and token a guest is given, a project-level list of live guest addresses,
 * a retry helper, and checks that each return a pass flag with a note of what they saw.
 * createGuestConnection turns a SessionData endpoint into a ConnectionInfo, and connect keeps the
 * address in the shared connections list only while the given lifetime lives. The TURN helpers
 * make a client whose socket closes when its lifetime ends and ask it for a relayed address.
 * Cleanup throughout hangs on lifetime onTermination handlers.
 */
package com.intellij.cwm.plugin.connection

import com.intellij.codeWithMe.lobby.LobbyClient
import com.intellij.codeWithMe.lobby.LobbySessionClient
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.remoteDev.OsRegistryConfigProvider
import com.jetbrains.codeWithMe.protocol.ConnectionEndpoint
import com.jetbrains.codeWithMe.protocol.ConnectionMethod
import com.jetbrains.codeWithMe.protocol.ServerInfo
import com.jetbrains.codeWithMe.protocol.TransportType
import com.jetbrains.codeWithMe.protocol.TurnServer
import com.jetbrains.rd.platform.codeWithMe.auth.SessionTokenProvider
import com.jetbrains.rd.platform.codeWithMe.network.DatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicConnection
import com.jetbrains.rd.platform.codeWithMe.network.quic.StunTurnUrl
import com.jetbrains.rd.platform.codeWithMe.network.turn.TurnClient
import com.jetbrains.rd.platform.codeWithMe.session.HostCertificate
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import kotlinx.coroutines.delay
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.cert.X509Certificate
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** The connection code's logger. */
object CwmLogs {
  /**
   * Looks the logger up on each call; every caller gets the same category, so all connection code
   * logs together.
   */
  fun get(): Logger = Logger.getInstance("#com.intellij.cwm.plugin.connection")
}

/** Which ways of connecting a session offers guests. */
data class SessionConfig(
  val enableWSRelay: Boolean,
  val enableDirectConnection: Boolean,
  val enableJitsi: Boolean,
  val enableQuicPeerToPeer: Boolean,
  val enableQuicTurnRelay: Boolean,
) {
  /**
   * True when either QUIC flag is on, peer-to-peer or through a TURN relay.
   */
  fun isQuicEnabled(): Boolean = enableQuicPeerToPeer || enableQuicTurnRelay

  /**
   * Collects the names of the ConnectionMethod entries whose flags are on; WS relay and QUIC TURN
   * relay on with the rest off give the WsRelay and TurnRelayQuic names. All flags off give an
   * empty set.
   */
  fun enabledMethods(): Set<String> = buildSet {
    if (enableWSRelay) add(ConnectionMethod.WsRelay.name)
    if (enableDirectConnection) add(ConnectionMethod.DirectTcp.name)
    if (enableJitsi) add(ConnectionMethod.JitsiTelephony.name)
    if (enableQuicPeerToPeer) add(ConnectionMethod.Peer2PeerQuic.name)
    if (enableQuicTurnRelay) add(ConnectionMethod.TurnRelayQuic.name)
  }
}

/** What the host tells a guest about a session's relay and its own address. */
data class SessionData(
  val relaySessionId: String? = null,
  val sharedSecret: String? = null,
  val externalAddress: String? = null,
  val endpoint: ConnectionEndpoint? = null,
)

/**
 * The address is what createGuestConnection resolved; the token is the session's shared secret, or
 * an empty string when the host sent none.
 */
class ConnectionInfo(val address: InetSocketAddress, val token: String)

class GuestConnectionDetails(val connectionInfo: ConnectionInfo)

/** The guest connections of a project's sessions. */
@Service(Service.Level.PROJECT)
class GuestConnectionManager(private val project: Project) {
  /**
   * Copy-on-write, so the list can be read while connect adds addresses and lifetime handlers
   * remove them.
   */
  val connections: MutableList<InetSocketAddress> = CopyOnWriteArrayList()

  /** The address a guest reaches the host at (the endpoint's host:port, else loopback) and the session's secret. */
  fun createGuestConnection(lobbyClient: LobbyClient, serverInfo: ServerInfo, data: SessionData, hostCertificate: HostCertificate): GuestConnectionDetails {
    // Keeps the text after the last slash, then splits it at the last colon: relay/hostname:5990
    // gives host hostname and port 5990. Without a colon both halves are the whole text, so the
    // port fails to parse and becomes 0.
    val endpoint = data.endpoint?.address?.substringAfterLast('/')
    val host = endpoint?.substringBeforeLast(':')?.takeIf { it.isNotEmpty() }
    val port = endpoint?.substringAfterLast(':')?.toIntOrNull() ?: 0
    // No endpoint, or an empty host part, falls back to loopback; a named host is resolved here by
    // InetAddress.getByName, which throws when the name cannot be resolved.
    val address = InetSocketAddress(host?.let(InetAddress::getByName) ?: InetAddress.getLoopbackAddress(), port)
    return GuestConnectionDetails(ConnectionInfo(address, data.sharedSecret ?: ""))
  }

  /**
   * Adding the same address twice keeps two entries, and each termination removes one of them.
   */
  suspend fun connect(lobbyClient: LobbyClient, lifetime: Lifetime, address: InetSocketAddress, socket: DatagramSocketWrapper,
                      turnClient: TurnClient?, token: String, hostCertificate: HostCertificate) {
    connections.add(address)
    lifetime.onTermination { connections.remove(address) }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): GuestConnectionManager = project.getService(GuestConnectionManager::class.java)
  }
}

/** Runs the action, again after a pause when it throws, at most maxRetry times in all; the last failure is thrown. */
suspend fun <T> ConnectionService.Companion.withRetry(retryTimeoutSeconds: Double, maxRetry: Int, action: suspend () -> T): T {
  var attempt = 1
  while (true) {
    try {
      return action()
    }
    catch (e: Throwable) {
      // Cancellation is rethrown at once, so a cancelled coroutine is never retried. With maxRetry
      // 3 and retryTimeoutSeconds 1.5 the action runs up to three times with 1500 ms pauses
      // between; a maxRetry of 1 or less means one attempt whose failure is thrown.
      if (e is kotlinx.coroutines.CancellationException || attempt >= maxRetry) throw e
      CwmLogs.get().warn("attempt $attempt failed: ${e.message}")
      attempt++
      delay((retryTimeoutSeconds * 1000).toLong())
    }
  }
}

internal fun createOsRegistryConfigProvider(): OsRegistryConfigProvider = OsRegistryConfigProvider("CodeWithMe")

// The checks a connection method passes before a session offers it: each says whether it passed and what it saw.

internal fun ConnectionService.checkOsSupport(key: String): Pair<Boolean, String> {
  // Passes unless the value is exactly false; an unset key (null) passes and is reported as not
  // set.
  val value = createOsRegistryConfigProvider().get(key)
  return Pair(value != "false", "OS registry $key: ${value ?: "not set"}")
}

internal fun ConnectionService.checkDistributionOs(key: String): Pair<Boolean, String> {
  val value = System.getProperty(key)
  return Pair(value != "false", "distribution setting $key: ${value ?: "not set"}")
}

internal fun ConnectionService.checkConnectionMethodSupported(serverInfo: ServerInfo, method: ConnectionMethod): Pair<Boolean, String> {
  // Passes only when the lobby's ServerInfo lists this method.
  val supported = method in serverInfo.supportedConnectionMethods
  return Pair(supported, "lobby supports $method: $supported")
}

/**
 * Opens a UDP socket on any free local port (port 0) and closes it at once through use; any
 * exception becomes a failed check carrying its message.
 */
private fun udpCheck(what: String): Pair<Boolean, String> = try {
  DatagramSocket(0).use { Pair(true, "$what: UDP socket opened on port ${it.localPort}") }
}
catch (e: Exception) {
  Pair(false, "$what: ${e.message}")
}

/**
 * This check and the two below all run udpCheck and differ only in the label of their message.
 */
internal fun ConnectionService.checkSimpleStunConnectivity(): Pair<Boolean, String> = udpCheck("STUN connectivity")

internal fun ConnectionService.testUDPConnectivity(): Pair<Boolean, String> = udpCheck("UDP connectivity")

internal fun ConnectionService.checkTurnRelayConnectivity(): Pair<Boolean, String> = udpCheck("TURN connectivity")

/**
 * Passes when at least one server is configured; an empty list fails.
 */
internal fun ConnectionService.checkStunServers(servers: List<StunTurnUrl>): Pair<Boolean, String> =
  Pair(servers.isNotEmpty(), "STUN servers: $servers")

internal fun ConnectionService.checkTurnServers(servers: List<TurnServer>): Pair<Boolean, String> =
  Pair(servers.isNotEmpty(), "TURN servers: ${servers.map { it.url }}")

/** Waits for the guests that ask the lobby to join the session, until the lobby has no more. */
internal suspend fun ConnectionService.handleLobbyClient(client: LobbySessionClient) {
  while (true) {
    // Each join request is only logged; a null from awaitJoinRequest ends the loop and the
    // function.
    val guest = client.awaitJoinRequest() ?: return
    CwmLogs.get().info("join request from $guest")
  }
}

/** A connection the QUIC server accepted lives until the server's lifetime ends. */
internal fun ConnectionService.acceptConnection(connection: QuicConnection, transportType: TransportType, guestCertificate: X509Certificate?,
                                                onConnectionLifetimeTermination: ((InetSocketAddress) -> Unit)?, lifetime: Lifetime,
                                                sessionTokenProvider: SessionTokenProvider) {
  CwmLogs.get().info("accepted $transportType connection from ${connection.remoteAddress}")
  // The callback is optional; when given, it gets the remote address once the lifetime terminates.
  lifetime.onTermination { onConnectionLifetimeTermination?.invoke(connection.remoteAddress) }
}

/** One attempt: the socket's own address is handed to the function under a fresh connections lifetime. */
internal suspend fun ConnectionService.runConnectionAttempts(lifetime: Lifetime, delay: java.time.Duration, simpleStunServers: List<StunTurnUrl>,
                                                             socket: DatagramSocketWrapper, attemptCount: AtomicInteger,
                                                             function: suspend (Lifetime, InetSocketAddress) -> Unit,
                                                             connectionsLifetime: SequentialLifetimes) {
  // The counter is incremented before each pass and the loop goes on only while it is at most 1: a
  // counter starting at 0 allows one pass, one already at 1 or more allows none. A lifetime that
  // is no longer alive also stops it.
  while (lifetime.isAlive && attemptCount.incrementAndGet() <= 1) {
    val address = InetSocketAddress(socket.socket.localAddress, socket.socket.localPort)
    CwmLogs.get().info("connection attempt ${attemptCount.get()} from $address (STUN servers: $simpleStunServers)")
    // next() ends the lifetime handed out before and gives a fresh one, so the previous attempt's
    // connections are cleaned up when a new attempt starts.
    function(connectionsLifetime.next(), address)
    delay(delay.toMillis())
  }
}

// A TURN relay with credentials, as the session code makes it, on the TURN client of 008.

internal fun TurnClient(lifetime: Lifetime, server: InetSocketAddress, username: String, password: String): TurnClient =
  TurnClient(server).also { client -> lifetime.onTermination { client.close() } }

/** The relay address a TURN allocation got. */
class TurnAllocationInfo(val relayedAddress: InetSocketAddress)

/**
 * Allocates under Lifetime.Eternal, so the allocation is bound to no shorter lifetime; a missing
 * relayed address throws IllegalStateException naming the mapped address.
 */
internal fun TurnClient.checkAndAllocate(mappedAddress: InetSocketAddress): TurnAllocationInfo =
  TurnAllocationInfo(allocate(Lifetime.Eternal).relayedAddress ?: error("the TURN server gave no relayed address for $mappedAddress"))

/**
 * Closes the client's underlying datagram socket; the TurnClient factory above calls this when its
 * lifetime terminates.
 */
internal fun TurnClient.close() = socket.socket.close()
