/*
 * Connects a guest client to a shared session named by a join link URI. getOrCreateSession has to
 * run first, on a background thread, to fetch and store the SessionInfo that every other step
 * reads through sessionRef. The suspend o(uri, ...) then filters the session's STUN servers and
 * may obtain a STUN-mapped UDP endpoint. It sends a join request, starts each transport that the
 * session's features and local QUIC support allow, and returns the transports together with the
 * connection parameters. Log and error texts come from a companion string table that decryptString
 * decodes one slot at a time on first use.
 */
package com.jetbrains.thinclient.connection

import com.intellij.codeWithMe.o.u
import com.intellij.codeWithMe.o.v
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.connection.JetBrainsClientDownloadInfo
import com.intellij.remoteDev.util.LocalUserSettings
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.text.VersionComparatorUtil
import com.jetbrains.codeWithMe.model.JoinLinkResponse
import com.jetbrains.codeWithMe.model.JoinRequest
import com.jetbrains.codeWithMe.model.MaskedString
import com.jetbrains.codeWithMe.model.NetworkFeature
import com.jetbrains.codeWithMe.model.RelayServer
import com.jetbrains.codeWithMe.model.SessionInfo
import com.jetbrains.codeWithMe.model.SessionInfoRequest
import com.jetbrains.codeWithMe.model.SessionToken
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.platform.codeWithMe.h.K
import com.jetbrains.rd.platform.codeWithMe.h.c
import com.jetbrains.rd.platform.codeWithMe.h.g
import com.jetbrains.rd.platform.codeWithMe.network.CwmStunUtil
import com.jetbrains.rd.platform.codeWithMe.network.DatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicConnectionInfo
import com.jetbrains.rd.platform.codeWithMe.network.quic.Quiche
import com.jetbrains.rd.platform.codeWithMe.network.quic.StunConnector
import com.jetbrains.rd.platform.codeWithMe.network.quic.StunTurnUrl
import com.jetbrains.rd.platform.codeWithMe.o.R
import com.jetbrains.rd.platform.codeWithMe.o.o.n.B
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.string.printToString
import com.jetbrains.thinclient.CodeWithMeGuestBundle
import com.jetbrains.thinclient.impl.errors.ConnectionException
import com.jetbrains.thinclient.impl.errors.InvalidLinkException
import com.jetbrains.thinclient.impl.link.SessionUrlResolver
import com.jetbrains.thinclient.impl.transport.TransportConnector
import java.net.URI
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds one join link and the session fetched for it; getSession throws until getOrCreateSession
 * has stored a session, so every member except getUri depends on that call coming first.
 */
class CodeWithMeGuestConnector(private val uri: URI) : c {

    /**
     * Built once from the link URI; its o overloads send the session-info request in createSession
     * and the join request in requestJoinResponse, and its no-argument o is printed in the join
     * log line.
     */
    private val clientContext = u.B.o(uri)
    /**
     * Starts null and is set at most once, through compareAndSet in getOrCreateSession; getSession
     * reads it without locking.
     */
    private val sessionRef = AtomicReference<SessionInfo>(null)
    /**
     * Derived from the stored session, so a read before getOrCreateSession throws from getSession;
     * Kotlin's lazy does not cache a failed initializer, so a read after the session exists still
     * succeeds.
     */
    private val downloadInfo: JetBrainsClientDownloadInfo? by lazy {
        getSession().clientDownloadInfo
    }

    fun getUri(): URI {
        return uri
    }

    /**
     * Returns the stored session or fails through requireNotNull with IllegalArgumentException and
     * a decoded message, which is how each caller detects that getOrCreateSession has not run.
     */
    private fun getSession(): SessionInfo {
        // Each method's Long key is narrowed by toInt to its low 32 bits before it reaches
        // decryptString, and the table slot depends on that key together with the first argument
        // computed at the call site.
        val key = 101171914687203L
        return requireNotNull(sessionRef.get()) {
            decryptString(
                334883850 + (-22049).toChar().code,
                334883850 + (-11041).toChar().code,
                key.toInt()
            )
        }
    }

    /**
     * Forwards the lazily derived download info, under the same precondition as getSession.
     */
    override fun o(): JetBrainsClientDownloadInfo? {
        return downloadInfo
    }

    /**
     * Runs the join in a fixed order: STUN filtering, an optional peer-to-peer endpoint, the join
     * request, then transports and parameters. The join must come before the transports, because
     * every transport uses the session id, endpoints or relays from its response.
     */
    override suspend fun o(
      uri: URI,
      parentLifetime: Lifetime,
      joinResponseConsumer: (JoinLinkResponse) -> Unit,
      sessionTokenConsumer: (SessionToken, SessionToken) -> Unit,
    ): g {
        val key = 6400989403165L
        // A null server list is treated as empty, and an empty filtered list skips the
        // peer-to-peer attempt, so quicInfo and quicEndpoint stay null.
        val stunTurnServers = filterStunServers(getSession().stunTurnServers ?: emptyList())
        val quicInfo = if (stunTurnServers.isNotEmpty()) {
            // The nested lifetime ends when parentLifetime ends, and it bounds the UDP socket
            // opened in connectPeerToPeer.
            connectPeerToPeer(parentLifetime.createNested(), stunTurnServers)
        } else {
            null
        }
        val quicEndpoint = quicInfo?.quicEndpoint
        LOG.debug(
            decryptString(-1488168780 - -30305, -1488168780 - -27440, key.toInt()) +
                    quicEndpoint.printToString()
        )
        // The local user name is offered only when the session enables UserNames; otherwise the
        // join request carries no moniker.
        val userMoniker = if (getSession().enabledFeatures.contains(NetworkFeature.UserNames)) {
            LocalUserSettings.userName
        } else {
            null
        }
        val joinResponse = requestJoinResponse(quicEndpoint, userMoniker, joinResponseConsumer)
        // Transports are bounded by parentLifetime itself, and the client QUIC endpoint is passed
        // both inside quicInfo and separately for the TURN relay attempt.
        val transports = connectTransport(parentLifetime, joinResponse, stunTurnServers, quicInfo, quicEndpoint)
        // Combines the host build number from the session with the ids and tokens from the join
        // response.
        val params = buildConnectionParams(uri, getSession().hostBuildNumber, joinResponse, sessionTokenConsumer)
        return g(params, transports)
    }

    /**
     * Registers one connection attempt per allowed network feature on a single TransportConnector,
     * all bound to transportLifetime and the resolved session URL, and returns that connector's
     * transports.
     */
    private suspend fun connectTransport(
        transportLifetime: Lifetime,
        joinResponse: JoinLinkResponse,
        stunServers: List<StunTurnUrl>,
        quicConnectionInfo: QuicConnectionInfo?,
        clientQuicEndpoint: String?,
    ): List<B> {
        val key = 89817245339441L
        val transportConnector = TransportConnector()
        val sessionUrl = resolveSessionUrl(uri, joinResponse.sessionId)
        // Each pass keeps only the features whose local conditions hold; the inner result is
        // filtered again with the same server list.
        val actualNetworkFeatures = getActualNetworkFeatures(
            getActualNetworkFeatures(getSession().enabledFeatures, stunServers),
            stunServers
        )
        // For example, a session enabling DirectTcp, WsRelay and Peer2PeerQuic on a machine where
        // Quiche is unavailable leaves only the direct TCP and WebSocket relay flags true.
        val enableDirectConnection = actualNetworkFeatures.contains(NetworkFeature.DirectTcp)
        val enablePeerToPeerQuic = actualNetworkFeatures.contains(NetworkFeature.Peer2PeerQuic)
        val enableWsRelay = actualNetworkFeatures.contains(NetworkFeature.WsRelay)
        val enableTurnRelayQuic = actualNetworkFeatures.contains(NetworkFeature.TurnRelayQuic)
        LOG.info(
            buildString {
                appendLine(
                    decryptString(-889309950 - -(-7363).toChar().code, 889178880 + (-7188).toChar().code, key.toInt())
                )
                appendLine(
                    decryptString(-889309950 - -(-7376).toChar().code, -889178880 + -(-16150).toChar().code, key.toInt()) +
                            enableDirectConnection
                )
                appendLine(
                    decryptString(-889309950 - -(-7375).toChar().code, -889178880 + -(-7386).toChar().code, key.toInt()) +
                            enablePeerToPeerQuic
                )
                appendLine(
                    decryptString(-889309950 - -(-7378).toChar().code, -889309950 - -(-2599).toChar().code, key.toInt()) +
                            enableWsRelay
                )
                append(
                    decryptString(-889309950 - -(-7377).toChar().code, -889178880 + -(-17667).toChar().code, key.toInt()) +
                            enableTurnRelayQuic
                )
            }
        )
        // quicConnectionInfo can still be null here when servers were listed but the STUN lookup
        // failed or threw.
        if (enablePeerToPeerQuic) {
            transportConnector.connectPeerToPeerQuic(
                transportLifetime,
                quicConnectionInfo,
                joinResponse.quicEndpoint,
                sessionUrl
            )
        }

        // The relay URL is null when the response has no turnRelay, and the client endpoint is
        // null when no STUN address was obtained.
        if (enableTurnRelayQuic) {
            transportConnector.connectTurnRelayQuic(
                transportLifetime,
                joinResponse.turnRelay?.url,
                clientQuicEndpoint,
                sessionUrl
            )
        }

        if (enableWsRelay) {
            transportConnector.connectWsRelay(transportLifetime, joinResponse.wsRelay, sessionUrl)
        }

        // URI.create throws IllegalArgumentException for a malformed endpoint value, which
        // propagates out of the connection call.
        if (enableDirectConnection) {
            transportConnector.connectDirectTcp(
                transportLifetime,
                joinResponse.directTcpEndpoints.map { URI.create(it.value) },
                sessionUrl
            )
        }
        // The result is the list TransportConnector reports after the attempts above, in the order
        // P2P QUIC, TURN QUIC, WebSocket relay, direct TCP.
        return transportConnector.transports()
    }

    private fun buildConnectionParams(
        originalUrl: URI,
        hostBuildNumber: String,
        joinResponse: JoinLinkResponse,
        sessionTokenConsumer: (SessionToken, SessionToken) -> Unit,
    ): K {
        // The refresher captures this join response, so each invocation hands sessionTokenConsumer
        // the same session and refresh token pair received at join time; two calls deliver that
        // pair twice.
        val tokenRefresher = R {
            sessionTokenConsumer(joinResponse.sessionToken, joinResponse.refreshToken)
        }
        return K(
            joinResponse.sessionId,
            originalUrl,
            joinResponse.hostId,
            hostBuildNumber,
            joinResponse.userMonikerAtHost,
            joinResponse.turnRelay?.url,
            joinResponse,
            tokenRefresher,
        )
    }
    /**
     * Makes a blocking request for the session description, so it asserts that it runs on a
     * background thread, sends the local build number with v.o.o(), and logs the SessionInfo it
     * receives.
     */
    private fun createSession(): SessionInfo {
        val key = 44791213644681L
        ThreadingAssertions.assertBackgroundThread()
        val buildNumber = ApplicationInfo.getInstance().build.toString()
        return clientContext.o(SessionInfoRequest(buildNumber, v.o.o()))
            .also {
                LOG.info(
                    decryptString(1000326240 - (-18476).toChar().code, -1000326240 - -(-24046).toChar().code, key.toInt()) +
                            it
                )
            }
    }

    /**
     * Turns the session's relay servers into the STUN URLs used for the peer-to-peer attempt,
     * logging the list before and after filtering.
     */
    private fun filterStunServers(servers: List<RelayServer>): List<StunTurnUrl> {
        val key = 66384708467395L
        LOG.info(
            decryptString(-1693948680 - -18656, -1693948680 - -24200, key.toInt()) +
                    servers.joinToString(
                        decryptString(-1693948680 - -18639, 1693948680 - (-27209).toChar().code, key.toInt())
                    )
        )
        // Rebuilds each entry from its url and userName fields before the filter sees it.
        val cweStunServers = servers.map {
            RelayServer(
                it.url,
                it.userName,
                it.url
            )
        }
        // CwmStunUtil decides which entries survive; an empty result disables the peer-to-peer
        // path in o and in getActualNetworkFeatures.
        val filteredStunServers = CwmStunUtil
            .filterSimpleStunServers(cweStunServers)
        LOG.info(
            decryptString(-1693948680 - -18657, 1693948680 - 20402, key.toInt()) +
                    filteredStunServers.joinToString(" ")
        )
        return filteredStunServers
    }

    /**
     * Returns the subset of enabledFeatures that this client can use; any feature outside the four
     * handled cases, such as UserNames, falls to the else branch and is dropped.
     */
    private fun getActualNetworkFeatures(
        enabledFeatures: Set<NetworkFeature>,
        stunServers: List<StunTurnUrl>,
    ): Set<NetworkFeature> {
        val allowedNetworkFeatures = mutableSetOf<NetworkFeature>()
        for (networkFeature in enabledFeatures) {
            when (networkFeature) {
                NetworkFeature.DirectTcp -> if (enabledFeatures.contains(NetworkFeature.DirectTcp)) {
                    allowedNetworkFeatures.add(networkFeature)
                }

                // Peer-to-peer QUIC needs the native QUIC library and at least one STUN server.
                // For example, Quiche available but an empty server list drops it.
                NetworkFeature.Peer2PeerQuic -> if (enabledFeatures.contains(NetworkFeature.Peer2PeerQuic) &&
                    Quiche.isAvailable &&
                    stunServers.isNotEmpty()
                ) {
                    allowedNetworkFeatures.add(networkFeature)
                }

                // TURN relay QUIC needs only the QUIC library, because its relay URL comes from
                // the join response rather than the STUN list.
                NetworkFeature.TurnRelayQuic -> if (enabledFeatures.contains(NetworkFeature.TurnRelayQuic) &&
                    Quiche.isAvailable
                ) {
                    allowedNetworkFeatures.add(networkFeature)
                }

                NetworkFeature.WsRelay -> if (enabledFeatures.contains(NetworkFeature.WsRelay)) {
                    allowedNetworkFeatures.add(networkFeature)
                }
                else -> Unit
            }
        }
        return allowedNetworkFeatures
    }

    /**
     * Tries to learn this client's public UDP address through STUN; it returns connection info on
     * success and null when no address was found or any error occurred.
     */
    private suspend fun connectPeerToPeer(
        p2pLifetime: LifetimeDefinition,
        stunTurnServers: List<StunTurnUrl>,
    ): QuicConnectionInfo? {
        val key = 80586610604871L
        try {
            // The same socket is used for the STUN lookup and stored in QuicConnectionInfo, so the
            // advertised address belongs to the socket that is passed on.
            val cachedSocket = DatagramSocketWrapper(p2pLifetime)
            p2pLifetime.onTermination { }
            // A null address from every server ends the attempt with null, and the join proceeds
            // without a client QUIC endpoint.
            val localEndpoint = StunConnector.getStunnedAddress(
                p2pLifetime,
                stunTurnServers,
                cachedSocket
            ) ?: return null
            // The advertised endpoint is a decoded prefix followed by the mapped host and port.
            val quicAddress = decryptString(-139196340 - 23534, -139196340 - 9801, key.toInt()) +
                    localEndpoint.hostString + "" + localEndpoint.port
            return QuicConnectionInfo(
                p2pLifetime,
                localEndpoint,
                quicAddress,
                cachedSocket
            )
        } catch (e: Throwable) {
            // Any Throwable is logged at info level without its details and turned into null, so
            // connect continues without peer-to-peer.
            LOG.info(decryptString(-139196340 - 23533, -139196340 - 12590, key.toInt()))
            return null
        }
    }

    /**
     * Sends the join request, cleans the host-assigned names in the reply, and hands the cleaned
     * response to the consumer before returning it.
     */
    private fun requestJoinResponse(
        clientQuicEndpoint: String?,
        clientUserMoniker: String?,
        joinResponseConsumer: (JoinLinkResponse) -> Unit,
    ): JoinLinkResponse {
        val key = 42788774961068L
        LOG.info(
            decryptString(1984137660 + (-265).toChar().code, -1984268730 - -(-22964).toChar().code, key.toInt()) +
                    clientContext.o().printToString() +
                    decryptString(1984137660 + (-266).toChar().code, -1984268730 - -(-23937).toChar().code, key.toInt()) +
                    clientQuicEndpoint
        )
        // A session without hostVersion never receives the client id.
        val hostBuild = getSession().hostVersion
        // The client id is only sent to hosts below the compared version
        val clientId = if (hostBuild != null && VersionComparatorUtil.compare(
                getSession().hostVersion,
                decryptString(1984137660 + (-267).toChar().code, 1984268730 - (-18148).toChar().code, key.toInt())
            ) < 0
        ) {
            // The id of the current client session is wrapped in MaskedString.
            MaskedString(
                ClientSessionsUtil
                    .getCurrentSession(application)
                    .clientId
                    .value
            )
        } else {
            null
        }
        // Carries the local build number, v.o.o(), the optional client id, the optional QUIC
        // endpoint, an empty list and the optional user moniker.
        val joinRequest = JoinRequest(
            ApplicationInfo.getInstance().build.toString(),
            v.o.o(),
            clientId,
            clientQuicEndpoint?.let { MaskedString(it) },
            emptyList(),
            clientUserMoniker?.let { MaskedString(it) },
        )
        // Blocking request through the same client context that produced the session.
        val receivedResponse = clientContext.o(joinRequest)
        // Removes every character matching notAllowedNameCharactersRegex from the host-assigned
        // client id; a null id stays null.
        val clientIdAtHost = receivedResponse.clientIdAtHost
            ?.value
            ?.let { RdConstants.notAllowedNameCharactersRegex.replace(it, "") }
            ?.let { MaskedString(it) }
        val userMonikerAtHost = receivedResponse.userMonikerAtHost
            ?.value
            ?.let { RdConstants.notAllowedNameCharactersRegex.replace(it, "") }
            ?.let { MaskedString(it) }
        // Only these two fields are replaced; everything else in the response is kept as received.
        val joinResponse = receivedResponse.copy(
            userMonikerAtHost = userMonikerAtHost,
            clientIdAtHost = clientIdAtHost
        )
        // The consumer sees the cleaned response before o continues, so an exception it throws
        // aborts the join before any transport starts.
        joinResponseConsumer.invoke(joinResponse)
        return joinResponse
    }

    /**
     * Maps the link and session id to a session URL, turning InvalidLinkException into a
     * ConnectionException with a localized message; other exceptions propagate unchanged.
     */
    private fun resolveSessionUrl(url: URI, sessionId: String): com.jetbrains.rd.platform.codeWithMe.o.o.B.o {
        val key = 40432113361614L
        try {
            return SessionUrlResolver.resolve(url, sessionId)
        } catch (e: InvalidLinkException) {
            throw ConnectionException(
                CodeWithMeGuestBundle.message(
                    decryptString(708826560 - (-8210).toChar().code, -708826560 - -(-100).toChar().code, key.toInt())
                )
            )
        }
    }

    /**
     * createSession runs before compareAndSet is evaluated, so every call performs the request.
     * The first call stores the result; a later call fails the check with IllegalStateException
     * and discards the session it fetched.
     */
    fun getOrCreateSession(): SessionInfo {
        val key = 12372140037235L
        check(
            sessionRef.compareAndSet(null, createSession())
        ) {
            decryptString(1660787970 - (-9848).toChar().code, -1660787970 - -(-2795).toChar().code, key.toInt())
        }
        return getSession()
    }

    companion object {
        /**
         * The logger is created on first use.
         */
        private val LOG by lazy {Logger.getInstance(CodeWithMeGuestConnector::class.java)}

        /**
         * Filled by init with 24 partly decoded entries, indexed by the slot computed in
         * decryptString.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Parallel cache for fully decoded strings; each entry stays null until its slot is first
         * requested.
         */
        private val decryptedStrings: Array<String?>

        // Splits the length-prefixed string tables and removes their first XOR layer
        init {
            // count advances once per chunk, so chunks fill slots in table order.
            val strings = arrayOfNulls<String>(24)
            var count = 0
            var table = ""
            var tableLength = "".length
            var chunkLength = 3
            // Starts at -1 because the loop increments offset before reading; after a chunk, the
            // character at offset gives the next chunk's length.
            var offset = -1
            var secondTable = false
            while (true) {
                offset++
                val chars = table.substring(offset, offset + chunkLength).toCharArray()
                var position = 0
                do {
                    // The mask repeats every seven characters and is combined with 123 before each
                    // XOR.
                    val mask = when (position % 7) {
                        0 -> 81
                        1 -> 53
                        2 -> 59
                        3 -> 24
                        4 -> 72
                        5 -> 39
                        else -> 19
                    }
                    chars[position] = (chars[position].code xor (123 xor mask)).toChar()
                    position++
                } while (position < chars.size)
                strings[count++] = String(chars).intern()
                offset += chunkLength
                if (offset < tableLength) {
                    // The next length is read from the character right after the chunk, and
                    // reading continues in the same table.
                    chunkLength = table[offset].code
                    continue
                }
                // Stops once the second table is used up.
                if (secondTable) {
                    break
                }
                // Switches to the second table, whose first chunk has length 4 instead of 3.
                table = ""
                tableLength = "".length
                chunkLength = 4
                offset = -1
                secondTable = true
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(24)
        }

        // Decodes one entry of the string table on first use and caches it
        private fun decryptString(index: Int, seed: Int, key: Int): String {
            // Keeps the low 16 bits of index xor key xor the constant; a result of 24 or more
            // falls outside both arrays and throws ArrayIndexOutOfBoundsException.
            val slot = (index xor key xor 0xffffd70b.toInt()) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The starting shift is looked up from the low byte of the entry's first character
                // in this 256-case table.
                val shift = when (chars[0].code and 0xff) {
                    0 -> 47; 1 -> 178; 2 -> 11; 3 -> 92; 4 -> 78; 5 -> 214; 6 -> 194; 7 -> 103
                    8 -> 115; 9 -> 228; 10 -> 219; 11 -> 148; 12 -> 8; 13 -> 209; 14 -> 62; 15 -> 218
                    16 -> 97; 17 -> 49; 18 -> 246; 19 -> 73; 20 -> 15; 21 -> 163; 22 -> 80; 23 -> 39
                    24 -> 21; 25 -> 53; 26 -> 128; 27 -> 100; 28 -> 64; 29 -> 177; 30 -> 241; 31 -> 142
                    32 -> 223; 33 -> 122; 34 -> 249; 35 -> 201; 36 -> 19; 37 -> 196; 38 -> 131; 39 -> 150
                    40 -> 247; 41 -> 181; 42 -> 251; 43 -> 183; 44 -> 43; 45 -> 238; 46 -> 253; 47 -> 248
                    48 -> 169; 49 -> 155; 50 -> 213; 51 -> 20; 52 -> 245; 53 -> 93; 54 -> 33; 55 -> 185
                    56 -> 237; 57 -> 200; 58 -> 134; 59 -> 191; 60 -> 0; 61 -> 232; 62 -> 147; 63 -> 230
                    64 -> 210; 65 -> 90; 66 -> 86; 67 -> 156; 68 -> 107; 69 -> 186; 70 -> 76; 71 -> 57
                    72 -> 173; 73 -> 23; 74 -> 180; 75 -> 34; 76 -> 152; 77 -> 126; 78 -> 188; 79 -> 132
                    80 -> 140; 81 -> 4; 82 -> 6; 83 -> 12; 84 -> 240; 85 -> 70; 86 -> 182; 87 -> 91
                    88 -> 96; 89 -> 75; 90 -> 88; 91 -> 44; 92 -> 198; 93 -> 65; 94 -> 252; 95 -> 31
                    96 -> 227; 97 -> 99; 98 -> 37; 99 -> 242; 100 -> 129; 101 -> 124; 102 -> 66; 103 -> 14
                    104 -> 48; 105 -> 167; 106 -> 26; 107 -> 160; 108 -> 234; 109 -> 108; 110 -> 118; 111 -> 42
                    112 -> 17; 113 -> 171; 114 -> 35; 115 -> 71; 116 -> 205; 117 -> 3; 118 -> 51; 119 -> 116
                    120 -> 174; 121 -> 69; 122 -> 233; 123 -> 81; 124 -> 243; 125 -> 199; 126 -> 212; 127 -> 255
                    128 -> 154; 129 -> 40; 130 -> 59; 131 -> 139; 132 -> 72; 133 -> 127; 134 -> 125; 135 -> 195
                    136 -> 98; 137 -> 46; 138 -> 144; 139 -> 211; 140 -> 22; 141 -> 87; 142 -> 220; 143 -> 79
                    144 -> 157; 145 -> 25; 146 -> 146; 147 -> 13; 148 -> 52; 149 -> 36; 150 -> 217; 151 -> 250
                    152 -> 149; 153 -> 135; 154 -> 60; 155 -> 168; 156 -> 38; 157 -> 187; 158 -> 161; 159 -> 208
                    160 -> 56; 161 -> 110; 162 -> 105; 163 -> 77; 164 -> 120; 165 -> 109; 166 -> 112; 167 -> 231
                    168 -> 89; 169 -> 202; 170 -> 225; 171 -> 138; 172 -> 254; 173 -> 239; 174 -> 41; 175 -> 207
                    176 -> 114; 177 -> 113; 178 -> 16; 179 -> 58; 180 -> 203; 181 -> 9; 182 -> 224; 183 -> 95
                    184 -> 119; 185 -> 236; 186 -> 192; 187 -> 18; 188 -> 136; 189 -> 67; 190 -> 50; 191 -> 159
                    192 -> 204; 193 -> 170; 194 -> 28; 195 -> 226; 196 -> 30; 197 -> 5; 198 -> 85; 199 -> 1
                    200 -> 63; 201 -> 117; 202 -> 45; 203 -> 184; 204 -> 197; 205 -> 121; 206 -> 82; 207 -> 68
                    208 -> 166; 209 -> 244; 210 -> 32; 211 -> 111; 212 -> 143; 213 -> 215; 214 -> 27; 215 -> 229
                    216 -> 94; 217 -> 61; 218 -> 190; 219 -> 193; 220 -> 7; 221 -> 130; 222 -> 206; 223 -> 151
                    224 -> 179; 225 -> 29; 226 -> 24; 227 -> 145; 228 -> 141; 229 -> 123; 230 -> 84; 231 -> 176
                    232 -> 104; 233 -> 10; 234 -> 83; 235 -> 235; 236 -> 101; 237 -> 74; 238 -> 216; 239 -> 172
                    240 -> 153; 241 -> 54; 242 -> 222; 243 -> 106; 244 -> 2; 245 -> 55; 246 -> 189; 247 -> 165
                    248 -> 137; 249 -> 164; 250 -> 102; 251 -> 162; 252 -> 133; 253 -> 221; 254 -> 175
                    else -> 158
                }
                // seed xor key supplies two masks, its low byte for even positions and its second
                // byte for odd ones, each minus the shift and wrapped into 0..255; for example, a
                // low byte of 10 with shift 50 gives -40, which becomes 216.
                val mixed = seed xor key
                var evenMask = (mixed and 0xff) - shift
                if (evenMask < 0) {
                    evenMask += 256
                }
                var oddMask = ((mixed and 0xffff) ushr 8) - shift
                if (oddMask < 0) {
                    oddMask += 256
                }
                // After each use, a mask is rotated right by 3 within a byte and XORed with the
                // decoded character, so each mask depends on all earlier characters of the same
                // parity; a mask of 1 rotates to 32 before that XOR.
                for (position in chars.indices) {
                    if (position % 2 == 0) {
                        chars[position] = (chars[position].code xor evenMask).toChar()
                        evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[position].code) and 0xff
                    } else {
                        chars[position] = (chars[position].code xor oddMask).toChar()
                        oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[position].code) and 0xff
                    }
                }
                // The result is interned and cached, so later calls for the same slot skip
                // decoding.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
