/*
 * Manages the single collaboration session of one project: it starts a lobby-backed session or a
 * local TCP debug endpoint, exposes the session's URLs, and ends it. startSession and
 * startLocalDebugConnection first return the relay URI of a running session if there is one.
 * Otherwise they build a SessionHolder in the background and pass it to register, which stores it
 * in sessionRef and on CwmServer and clears both when the holder's lifetime ends. Each transport
 * is turned on only when checkConnectionMethod's chain of checks passes. Log texts and keys come
 * from the companion's decryptString, which decodes one slot of encryptedStrings and caches the
 * result.
 */
package com.intellij.cwm.plugin.connection

import com.intellij.codeWithMe.lobby.LobbyClient
import com.intellij.codeWithMe.lobby.LobbySessionClient
import com.intellij.cwm.plugin.security.certificates.CertificateManager
import com.intellij.cwm.plugin.server.CwmServer
import com.intellij.cwm.plugin.session.CodeWithMeSessionListener
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.launchBackground
import com.intellij.openapi.rd.util.startChildBackgroundAsync
import com.intellij.openapi.rd.util.startWithBackgroundProgressAsync
import com.intellij.remoteDev.OsRegistryConfigProvider
import com.jetbrains.codeWithMe.protocol.ConnectionEndpoint
import com.jetbrains.codeWithMe.protocol.ConnectionMethod
import com.jetbrains.codeWithMe.protocol.ServerInfo
import com.jetbrains.codeWithMe.protocol.SessionResponse
import com.jetbrains.codeWithMe.protocol.TransportType
import com.jetbrains.codeWithMe.protocol.TurnServer
import com.jetbrains.rd.platform.codeWithMe.auth.SessionTokenProvider
import com.jetbrains.rd.platform.codeWithMe.network.CwmStunUtil
import com.jetbrains.rd.platform.codeWithMe.network.DatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicServer
import com.jetbrains.rd.platform.codeWithMe.network.quic.StunTurnUrl
import com.jetbrains.rd.platform.codeWithMe.network.turn.TurnClient
import com.jetbrains.rd.platform.codeWithMe.session.HostCertificate
import com.jetbrains.rd.platform.codeWithMe.session.SessionEndReasonData
import com.jetbrains.rd.platform.codeWithMe.session.settings.registry.QuicSettings
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.string.printToString
import com.jetbrains.rdserver.CodeWithMePluginBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.asCompletableFuture
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.toJavaDuration

/**
 * Project-level service, so each project has its own instance; getInstance fetches it from the
 * project.
 */
@Service(Service.Level.PROJECT)
class ConnectionService(
    private val project: Project,
    private val coroutineScope: CoroutineScope,
) : LifetimedService() {
    /**
     * Holds the active session or null; register sets it, and only the termination hook of that
     * same holder resets it, through compareAndSet, so an older holder ending never clears a newer
     * one.
     */
    private val sessionRef: AtomicReference<SessionHolder?> = AtomicReference()
    /**
     * Written by createLocalDebugConnection with the address the debug server socket actually
     * bound to.
     */
    private val remoteAddressRef: AtomicReference<InetSocketAddress?> = AtomicReference(null)

    companion object {
        private const val MAX_ATTEMPTS: Int = 1

        @JvmStatic
        fun getInstance(project: Project): ConnectionService = project.getService(ConnectionService::class.java)

        // Seven per-position masks: unpackBlob XORs character j with blobKey xor STRING_KEYS[j %
        // 7], so the mask pattern repeats every seven characters.
        private val STRING_KEYS = intArrayOf(55, 64, 42, 50, 61, 111, 127)

        // 256 entries indexed by the low byte of an entry's first character; decryptString
        // subtracts the chosen value from both starting key bytes.
        private val SHIFT_TABLE = intArrayOf(
            6, 144, 64, 2, 80, 238, 56, 181, 185, 201, 65, 172, 136, 1, 58, 241,
            153, 176, 162, 37, 11, 253, 22, 208, 125, 242, 106, 195, 198, 178, 134, 212,
            63, 171, 16, 194, 57, 177, 102, 182, 116, 62, 206, 60, 237, 246, 130, 67,
            190, 97, 184, 204, 232, 12, 14, 4, 210, 168, 104, 85, 123, 133, 139, 226,
            77, 167, 107, 113, 132, 220, 247, 71, 15, 92, 41, 83, 239, 68, 145, 126,
            216, 99, 228, 148, 150, 61, 217, 3, 124, 76, 33, 205, 95, 146, 5, 129,
            20, 187, 93, 203, 43, 174, 45, 18, 138, 19, 248, 17, 53, 213, 51, 199,
            202, 66, 110, 170, 211, 114, 142, 38, 255, 31, 180, 59, 164, 115, 84, 109,
            90, 23, 186, 75, 223, 147, 32, 143, 243, 69, 140, 127, 165, 163, 86, 96,
            225, 209, 49, 0, 141, 35, 169, 229, 157, 193, 72, 122, 36, 47, 111, 151,
            233, 160, 231, 100, 128, 70, 42, 52, 28, 9, 48, 249, 30, 156, 24, 235,
            91, 13, 240, 74, 183, 135, 221, 73, 39, 219, 154, 54, 120, 197, 34, 27,
            101, 121, 158, 175, 46, 105, 251, 26, 82, 10, 189, 118, 29, 230, 218, 188,
            250, 8, 112, 159, 98, 196, 252, 89, 25, 215, 224, 119, 166, 152, 155, 179,
            108, 40, 44, 149, 137, 200, 214, 87, 81, 222, 207, 7, 245, 50, 254, 244,
            21, 236, 161, 227, 234, 131, 55, 173, 192, 117, 88, 78, 79, 191, 103, 94
        )

        // Filled while the companion initializes; it and decryptedStrings are declared above the
        // key properties, so both arrays exist before those initializers call decryptString.
        private val encryptedStrings: Array<String?> = unpackStrings()
        // Cache of decoded entries with the same 51 slots as encryptedStrings; a null slot means
        // it has not been decoded yet.
        private val decryptedStrings: Array<String?> = arrayOfNulls(51)

        // Each of these keys is decoded eagerly during companion initialization, which also fills
        // its cache slot.
        @JvmField
        val lobbyHostKey: String = decryptString(-117776052, -117794135, 20224883222928L)
        @JvmField
        val lobbyPathKey: String = decryptString(-117776051, 117793571, 20224883222928L)
        @JvmField
        val stunSchemeKey: String = decryptString(-117776050, -117785482, 20224883222928L)
        @JvmField
        val turnSchemeKey: String = decryptString(-117776049, 117788922, 20224883222928L)
        @JvmField
        val relayHostKey: String = decryptString(-117776056, -117774556, 20224883222928L)
        @JvmField
        val sessionTokenKey: String = decryptString(-117776055, -117784612, 20224883222928L)
        private val localDebugKey: String = decryptString(-117776054, -117778987, 20224883222928L)
        private val localDebugInterfaceKey: String = decryptString(-117776053, 117788380, 20224883222928L)
        private val relayPortKey: String = decryptString(-117776044, -117770858, 20224883222928L)
        private val jitsiKey: String = decryptString(-117776043, -117784576, 20224883222928L)
        private val connectionKey: String = decryptString(-117776042, 117779090, 20224883222928L)
        // The provider is created only on the first read of value, and not at class load.
        private val osRegistryConfig: Lazy<OsRegistryConfigProvider> = lazy { createOsRegistryConfigProvider() }

        // String constants are kept encrypted: the packed blobs are unpacked once,
        // each entry is then decoded on first use and cached.
        private fun unpackStrings(): Array<String?> {
            // Both blobs write into one 51-slot array; the first call returns the next free index,
            // and the second call starts there, so the slots stay contiguous.
            val strings = arrayOfNulls<String>(51)
            val next = unpackBlob("", 7, 104, strings, 0)
            unpackBlob("", 16, 102, strings, next)
            return strings
        }

        // Reads the blob as length-prefixed chunks: the first chunk has firstLength characters,
        // and after each chunk the character at the current position gives the next chunk's
        // length. Returns the index one past the last slot written.
        private fun unpackBlob(blob: String, firstLength: Int, blobKey: Int, target: Array<String?>, start: Int): Int {
            var next = start
            var chunkLength = firstLength
            var position = -1
            while (true) {
                // Steps over the length character read at the end of the previous pass; on the
                // first pass it moves from -1 to 0.
                position++
                val chars = blob.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // Example: with blobKey 104, position 0 uses 104 xor 55 = 95 as its mask, and
                    // position 1 uses 104 xor 64.
                    chars[j] = (chars[j].code xor (blobKey xor STRING_KEYS[j % 7])).toChar()
                }
                // Interning makes equal decoded strings share one instance.
                target[next++] = String(chars).intern()
                position += chunkLength
                // Past the end means every chunk is done; otherwise the character here is the
                // length of the next chunk.
                if (position >= blob.length) return next
                chunkLength = blob[position].code
            }
        }

        // Maps index and seed to a slot and returns the cached string if present. Otherwise it
        // decodes with two running byte keys, one for even positions and one for odd, both derived
        // from key xor the low 32 bits of seed. The slot must be below 51 and hold an unpacked
        // entry, or the array access or the !! throws.
        private fun decryptString(index: Int, key: Int, seed: Long): String {
            val seedBits = seed.toInt()
            // Example with made-up numbers: index 5 and seedBits 0x8f0 give 5 xor 0x8f0 xor 0x8f4
            // = 1, so slot 1.
            val slot = (index xor seedBits xor 0x8f4) and 0xffff
            decryptedStrings[slot]?.let { return it }
            // The characters are modified in place on this copy; encryptedStrings keeps the
            // encoded text.
            val chars = encryptedStrings[slot]!!.toCharArray()
            // Example: a first character with code 0x102 has low byte 2, and SHIFT_TABLE[2] is 64.
            val shift = SHIFT_TABLE[chars[0].code and 0xff]
            val mixedKey = key xor seedBits
            // The subtraction can go negative, so 256 is added to keep the key in 0..255; for
            // example, low byte 10 with shift 64 gives -54, which becomes 202.
            var evenKey = (mixedKey and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            // Takes bits 8 to 15 of mixedKey and wraps the result the same way as the even key.
            var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // Rotates the key byte right by 3, then XORs in the character just decoded, so
                    // every later key depends on the earlier output; and 0xff keeps it one byte.
                    // Example: key 8 and decoded code 0 give (1 or 256) and 0xff = 1.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            // Later calls that map to the same slot return this string without decoding.
            decryptedStrings[slot] = decoded
            return decoded
        }
    }


    /**
     * Returns the stored holder with no further checks, unlike relayUri and getSessionUrl, which
     * also need SessionHolder.getSessionUrlOrNull to be non-null.
     */
    fun getSession(): SessionHolder? = sessionRef.get()

    /**
     * Null when no session URL is known or no holder is stored; both start methods read this value
     * to reuse the running session.
     */
    val relayUri: URI?
        get() {
            val sessionUrl = SessionHolder.getSessionUrlOrNull() ?: return null
            val sessionHolder = sessionRef.get() ?: return null
            return sessionHolder.relayUri
        }

    /**
     * Both lookups must succeed; the returned URL comes from the stored holder, not from
     * getSessionUrlOrNull.
     */
    fun getSessionUrl(): String? {
        SessionHolder.getSessionUrlOrNull() ?: return null
        val sessionHolder = sessionRef.get() ?: return null
        return sessionHolder.sessionUrl
    }

    /**
     * Does nothing if either lookup is null. Listeners are told synchronously while the holder is
     * still alive; terminating its lifetime then runs register's hook, which clears sessionRef and
     * CwmServer.session.
     */
    fun endSession(reasonData: SessionEndReasonData) {
        val sessionUrl = SessionHolder.getSessionUrlOrNull() ?: return
        val sessionHolder = sessionRef.get() ?: return
        project.messageBus
            .syncPublisher(CodeWithMeSessionListener.TOPIC)
            .sessionEnded(reasonData.endReason, sessionHolder)
        sessionHolder.lifetime.terminate()
    }

    /**
     * Returns an already completed stage when a relay URI exists. Otherwise the holder owns
     * lifetime, and connectionsLifetime, nested inside it, closes the server socket; so ending the
     * session or the service also closes the socket.
     */
    fun startLocalDebugConnection(localDebugInterface: String, localDebugPort: Int): CompletionStage<URI> {
        val existingRelayUri = relayUri
        if (existingRelayUri != null) return CompletableFuture.completedFuture(existingRelayUri)
        val lifetime = serviceLifetime.createNested()
        val connectionsLifetime = lifetime.createNested()
        return coroutineScope.startChildBackgroundAsync {
            createLocalDebugConnection(localDebugPort, localDebugInterface, connectionsLifetime, lifetime)
        }.asCompletableFuture()

    }


    fun startSession(): CompletionStage<URI> {
        val existingRelayUri: URI? = relayUri
        if (existingRelayUri != null) {
            return CompletableFuture.completedFuture(existingRelayUri)
        }
        // The progress task is tied to the service lifetime itself, so it is cancelled only when
        // the service's lifetime ends.
        val lifetime = serviceLifetime
        val text = CodeWithMePluginBundle.message(decryptString(-1341823204, 1341832431, 196226674670L))
        // Runs createSession under a background progress indicator titled with the bundle message,
        // and converts the deferred result into a CompletableFuture for Java callers.
        return lifetime.startWithBackgroundProgressAsync(project, text, false) {
            createSession()
        }.asCompletableFuture()
    }


    /**
     * Launched on Lifetime.Eternal, so neither the session lifetime nor the service lifetime
     * ending cancels the handler.
     */
    private fun subscribeLobbyClient(lobbySessionClient: LobbySessionClient) {
        Lifetime.Eternal.launchBackground {
            handleLobbyClient(lobbySessionClient)
        }
    }

    /**
     * Decides each transport separately through checkConnectionMethod, passing its own OS-support
     * key, distribution key and extra probes. The five flags go to SessionConfig by position, so
     * reordering them would swap which transport each one turns on.
     */
    private fun createSessionConfig(
        serverInfo: ServerInfo,
        simpleStunServers: List<StunTurnUrl>,
        turnServers: List<TurnServer>
    ): SessionConfig {
        val enableWSRelay = checkConnectionMethod(
            serverInfo,
            ConnectionMethod.WsRelay,
            decryptString(-336458273, 336448862, 135183759181100L),
            decryptString(-336458288, -336437002, 135183759181100L),
        )

        // The STUN probes run only after the three base checks pass, and the second runs only if
        // the first succeeds.
        val enableQuicPeerToPeer = checkConnectionMethod(
            serverInfo,
            ConnectionMethod.Peer2PeerQuic,
            decryptString(-336458287, 336455331, 135183759181100L),
            decryptString(-336458286, 336452545, 135183759181100L),
            { checkSimpleStunConnectivity() },
            { checkStunServers(simpleStunServers) }
        )

        // Jitsi telephony adds a single UDP connectivity probe after the base checks.
        val enableJitsi = checkConnectionMethod(
            serverInfo,
            ConnectionMethod.JitsiTelephony,
            decryptString(-336458285, 336434701, 135183759181100L),
            decryptString(-336458284, 336434001, 135183759181100L),
            { testUDPConnectivity() },
        )

        val enableDirectConnection = checkConnectionMethod(
            serverInfo,
            ConnectionMethod.DirectTcp,
            decryptString(-336458283, 336432374, 135183759181100L),
            decryptString(-336458282, -336456086, 135183759181100L),
        )

        // The TURN probes check general relay connectivity first, then the server's TURN list.
        val enableQuicTurnRelay = checkConnectionMethod(
            serverInfo,
            ConnectionMethod.TurnRelayQuic,
            decryptString(-336458281, -336449006, 135183759181100L),
            decryptString(-336458296, 336437089, 135183759181100L),
            { checkTurnRelayConnectivity() },
            { checkTurnServers(turnServers) }
        )

        return SessionConfig(
            enableWSRelay,
            enableDirectConnection,
            enableJitsi,
            enableQuicPeerToPeer,
            enableQuicTurnRelay
        )
    }

    /**
     * An unparsable URL fails through error with the URL appended. InetAddress.getByName resolves
     * the host and may throw for an unknown name; the port comes from portNotNull.
     */
    private fun createTurnClient(
        turnClientLifetime: Lifetime,
        turnServerUrl: String,
        turnServerUsername: String,
        turnServerPassword: String
    ): TurnClient {
        val turnServerParsedUrl = StunTurnUrl.tryParse(turnServerUrl)
            ?: error(decryptString(-643885800, -643858489, 59531897806333L) + turnServerUrl)
        val turnServerAddress = InetSocketAddress(
            InetAddress.getByName(turnServerParsedUrl.host),
            turnServerParsedUrl.portNotNull
        )

        CwmLogs.get().info(
            decryptString(-643885797, -643870712, 59531897806333L) + turnServerAddress.printToString()
        )

        val turnClient = TurnClient(
            turnClientLifetime,
            turnServerAddress,
            turnServerUsername,
            turnServerPassword
        )

        return turnClient
    }

    /**
     * Allocates a relay for mappedAddress, serves QUIC on the TURN client's own socket, and
     * returns the relayed address as an endpoint. Any Throwable is logged and turned into null,
     * which connectAndHandshake treats as a fallback to the existing endpoint.
     */
    private suspend fun allocateTurnRelay(
        turnConnectionLifetime: Lifetime,
        turnClient: TurnClient,
        mappedAddress: InetSocketAddress,
        sessionTokenProvider: SessionTokenProvider
    ): ConnectionEndpoint? {
        CwmLogs.get().debug { decryptString(1497827384, 1497827983, 5430336487647L) }
        try {
            val allocationInfo = turnClient.checkAndAllocate(mappedAddress)
            val datagramSocketWrapper = turnClient.socket

            val relayedAddress =
                allocationInfo.relayedAddress

            startQuicServer(
                turnConnectionLifetime,
                datagramSocketWrapper,
                TransportType.TurnRelayQuic,
                { turnClient.close() },
                sessionTokenProvider
            )
            CwmLogs.get().info(decryptString(1497827391, -1497850786, 5430336487647L) + relayedAddress)

            return ConnectionEndpoint(relayedAddress.describeAddress())
        } catch (e: Throwable) {
            CwmLogs.get().error(decryptString(1497827390, -1497831094, 5430336487647L) + e.message, e)
            return null
        }
    }

    /**
     * The guest certificate is read once, when the server starts, so connections accepted later
     * use that certificate. Each accepted connection goes to acceptConnection with the same
     * lifetime, and the advise subscription ends with that lifetime.
     */
    private fun startQuicServer(
        lifetime: Lifetime,
        datagramSocketWrapper: IDatagramSocketWrapper,
        transportType: TransportType,
        onConnectionLifetimeTermination: ((InetSocketAddress) -> Unit)? = null,
        sessionTokenProvider: SessionTokenProvider
    ) {
        CwmLogs.get().info(decryptString(-876094416, -876115340, 109795667858643L) + transportType)

        val guestCertificate = CertificateManager.getInstance(project).currentCertificate

        val quicServer = QuicServer(
            lifetime, datagramSocketWrapper, QuicSettings.idleTimeout.value.toJavaDuration()
        )

        quicServer.acceptSignal.advise(lifetime) { acceptedConnection ->
            acceptConnection(
                acceptedConnection,
                transportType,
                guestCertificate,
                onConnectionLifetimeTermination,
                lifetime,
                sessionTokenProvider
            )
        }
    }

    /**
     * Defaults to a 10-second delay and a no-op callback. The socket wrapper and the
     * SequentialLifetimes are both created on lifetime, and runConnectionAttempts gets them with
     * an attempt counter that starts at 0.
     */
    private fun launchConnectionAttempts(
        lifetime: Lifetime,
        serverInfo: ServerInfo,
        delay: java.time.Duration = java.time.Duration.ofSeconds(10),
        function: suspend (Lifetime, InetSocketAddress) -> Unit = { _, _ -> }
    ) {
        CwmLogs.get().info(decryptString(952379570, -952382347, 92080756236383L))
        val simpleStunServers = CwmStunUtil.filterSimpleStunServers(serverInfo.stunServers)
        val attemptCount = AtomicInteger(0)
        val datagramSocketWrapper = DatagramSocketWrapper(lifetime)
        val connectionsLifetime = SequentialLifetimes(lifetime)

        lifetime.launchBackground {
            runConnectionAttempts(
                lifetime,
                delay,
                simpleStunServers,
                datagramSocketWrapper,
                attemptCount,
                function,
                connectionsLifetime
            )
        }
    }

    /**
     * Order matters: an optional TURN allocation, an early return if the address lifetime has
     * ended or QUIC is off, building the guest connection, terminating connectionsLifetime, and
     * only then connect.
     */
    private suspend fun connectAndHandshake(
        addressLifetime: Lifetime,
        address: InetSocketAddress,
        connectionsLifetime: LifetimeDefinition,
        sessionConfig: SessionConfig,
        sessionResponse: SessionResponse,
        sessionData: SessionData,
        lobbyClient: LobbyClient,
        turnClient: TurnClient?,
        serverInfo: ServerInfo,
        hostCertificate: HostCertificate,
        datagramSocketWrapper: DatagramSocketWrapper,
        sessionTokenProvider: SessionTokenProvider
    ) {
        var interfaceUri: ConnectionEndpoint? = null
        // A relay is tried only with QUIC on and a TURN client given; on failure the error is
        // logged and the endpoint later falls back to sessionData.endpoint.
        if (sessionConfig.isQuicEnabled() && turnClient != null) {
            CwmLogs.get().debug { decryptString(-99655755, 99653425, 28870670505818L) }
            interfaceUri = allocateTurnRelay(addressLifetime, turnClient, address, sessionTokenProvider)
            if (interfaceUri == null) {
                CwmLogs.get().error(decryptString(-99655758, -99676804, 28870670505818L))
            }
        }

        val extAddress = address.describeAddress()

        // Checked after the suspending allocation, because the address lifetime may have ended
        // while it ran.
        if (!addressLifetime.isAlive || !sessionConfig.isQuicEnabled()) {
            return
        }
        CwmLogs.get().debug {
            decryptString(-99655757, 99656155, 28870670505818L) + sessionResponse.relaySessionId +
                decryptString(-99655760, -99663343, 28870670505818L)
        }
        val relaySessionId = sessionResponse.relaySessionId
        val sharedSecret = sessionResponse.sharedSecret
        // copy keeps every other field of sessionData and replaces only the relay id, secret,
        // external address and endpoint.
        val responseData =
            sessionData.copy(
                relaySessionId = relaySessionId,
                sharedSecret = sharedSecret,
                externalAddress = extAddress,
                endpoint = interfaceUri ?: sessionData.endpoint
            )

        val guestConnectionDetails = GuestConnectionManager.getInstance(project)
            .createGuestConnection(
                lobbyClient,
                serverInfo,
                responseData,
                hostCertificate
            )
        with(CwmLogs.get()) {
            if (this.isDebugEnabled) {
                this.debug(decryptString(-99655759, -99650124, 28870670505818L), null)
            }
        }

        // The guard avoids a second terminate; other connection attempts end before connect
        // starts.
        if (connectionsLifetime.isAlive) {
            connectionsLifetime.terminate()
        }
        GuestConnectionManager.getInstance(project)
            .connect(
                lobbyClient,
                addressLifetime,
                guestConnectionDetails.connectionInfo.address,
                datagramSocketWrapper,
                turnClient,
                guestConnectionDetails.connectionInfo.token,
                hostCertificate
            )
        CwmLogs.get().info(
            decryptString(-99655794, 99677164, 28870670505818L) + responseData.relaySessionId +
                decryptString(-99655793, -99674035, 28870670505818L)
        )
    }

    private fun InetSocketAddress.describeAddress(): String =
        decryptString(-2089737259, 2089740003, 100611814140674L) + hostString + ':' + port

    /**
     * Runs OS support, distribution, server support, then any extra probes in that order; each
     * returns a pass flag and a message. It stops at the first failure, and the full report is
     * logged whether or not the method is enabled.
     */
    private fun checkConnectionMethod(
        serverInfo: ServerInfo,
        connectionMethod: ConnectionMethod,
        osSupportKey: String,
        distributionKey: String,
        vararg functions: () -> Pair<Boolean, String>
    ): Boolean {
        val checkers = listOf<() -> Pair<Boolean, String>>(
            { checkOsSupport(osSupportKey) },
            { checkDistributionOs(distributionKey) },
            { checkConnectionMethodSupported(serverInfo, connectionMethod) },
            *functions
        )
        var accumulator = true
        val outputMessage: StringBuilder = StringBuilder().apply {
            append(
                decryptString(600157251, 600172457, 52545230054547L) + connectionMethod.name +
                    decryptString(600157250, -600170674, 52545230054547L)
            )
            for (checker in checkers) {
                checker().let { (currentValue, checkerMessage) ->
                    accumulator = currentValue
                    append(checkerMessage).append('\n')
                }
                if (!accumulator) break
            }
            append(
                decryptString(600157249, -600165168, 52545230054547L) + connectionMethod.name +
                    decryptString(600157248, -600149792, 52545230054547L)
            ).append(accumulator)
        }
        CwmLogs.get().info(outputMessage.toString())
        return accumulator
    }

    // Members the file calls but lacks (gap): the session's id and server, making a session, a local debug connection.
    val sessionId: String? get() = sessionRef.get()?.sessionId

    /**
     * Returns the project's server only while it holds a session holder.
     */
    fun getCwmServer(): CwmServer? = CwmServer.getInstance(project).takeIf { it.getSessionHolder() != null }

    /**
     * Fetches server info, evaluates transports, creates the lobby session, then registers the
     * holder before subscribing its session client. A failing lobby call propagates out of the
     * async task.
     */
    private suspend fun createSession(): URI {
        val lobbyClient = LobbyClient()
        val serverInfo = lobbyClient.getServerInfo()
        val sessionConfig = createSessionConfig(serverInfo, CwmStunUtil.filterSimpleStunServers(serverInfo.stunServers), serverInfo.turnServers)
        val response = lobbyClient.createSession()
        val sessionClient = lobbyClient.sessionClient(response)
        // The holder's lifetime is nested in the service lifetime, so disposing the service ends
        // the session and runs register's cleanup.
        val holder = SessionHolder(serviceLifetime.createNested(), response.sessionUrl, URI(response.relayUri), sessionClient,
                                   response.relaySessionId, sessionConfig.enabledMethods())
        register(holder)
        subscribeLobbyClient(sessionClient)
        return URI(response.sessionUrl)
    }

    /**
     * Binds a TCP server socket on the named interface with a backlog of 50; port 0 asks the OS
     * for a free port, and server.localPort then reports the real one.
     */
    private fun createLocalDebugConnection(localDebugPort: Int, localDebugInterface: String,
                                           connectionsLifetime: LifetimeDefinition, lifetime: LifetimeDefinition): URI {
        val server = java.net.ServerSocket(localDebugPort, 50, InetAddress.getByName(localDebugInterface))
        // The socket is closed when connectionsLifetime ends, including when its parent lifetime
        // ends.
        connectionsLifetime.onTermination { server.close() }
        val address = InetSocketAddress(server.inetAddress, server.localPort)
        remoteAddressRef.set(address)
        val uri = URI("tcp", null, address.hostString, address.port, null, null, null)
        register(SessionHolder(lifetime, uri.toString(), uri, null, null))
        return uri
    }

    /**
     * Publishes the holder to sessionRef and to CwmServer. The termination hook clears each only
     * if it still points to this holder, so replacing a session and then ending the old one leaves
     * the new one in place.
     */
    private fun register(holder: SessionHolder) {
        val server = CwmServer.getInstance(project)
        sessionRef.set(holder)
        server.session = holder
        holder.lifetime.onTermination {
            sessionRef.compareAndSet(holder, null)
            if (server.session === holder) server.session = null
        }
    }
}
