/*
 * Reports a guest's connect and disconnect for one client project session to two sinks: the
 * lifecycle usage logger and the session model's lobby report calls. onGuestConnected stores the
 * session id, the guest's wire, its transport info and the session model in fields. It then starts
 * a background child coroutine that reports to both sinks and notifies the project-level
 * CwmSessionStatisticsManager. onGuestDisconnected reads those fields, so it must run after
 * onGuestConnected; it computes the connection duration and reports in the same way. Log messages
 * come from an encoded string table in the companion, decoded on demand and cached per slot.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.session.SessionClient
import com.intellij.cwm.plugin.connection.ConnectionService
import com.intellij.cwm.plugin.connection.withRetry
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.cwm.plugin.server.CwmServer
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.protocol.TransportType
import com.jetbrains.rd.platform.codeWithMe.connection.ClosedWireState
import com.jetbrains.rd.platform.codeWithMe.connection.CwmWire
import com.jetbrains.rd.platform.codeWithMe.connection.client.AuthorizedWire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.rd.platform.codeWithMe.util.getUserMoniker
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.connection.ClientConnectionManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import kotlinx.coroutines.CoroutineScope

/**
 * One instance serves one client project session; report jobs from both entry points are launched
 * as background children of the given coroutine scope.
 */
class CwmGuestsConnectionStatisticsManager(
  private val projectSession: ClientProjectSession,
  private val coroutineScope: CoroutineScope,
) : LifetimedService() {

  /**
   * The guest's wire, captured on connect; disconnect reads its state for the reason and its
   * credentials when it is an AuthorizedWire.
   */
  private var wire: CwmWire? = null
  /**
   * Transport info taken from the connect-time wire, so the disconnect report still has it; the
   * connected usage event also takes its transport type from here.
   */
  var lastTransportInfo: TransportInfo? = null
  /**
   * Starts at construction time and is reset once both connect reports finish in the background
   * job; if disconnect runs before that reset, the duration counts from construction.
   */
  private var guestConnectedTimestamp: Long = System.currentTimeMillis()
  /**
   * Copied from ConnectionService on connect; while it is null, onGuestDisconnected logs an error
   * and reports nothing.
   */
  private var sessionId: String? = null
  /**
   * Session model used for lobby reports; when null, both lobby report methods return without
   * sending.
   */
  private var sessionClient: SessionClient? = null

  /**
   * Fields are set synchronously here, and only the reporting is deferred to the background job.
   */
  fun onGuestConnected() {
    val connectionManager = CwmServer.getInstance(projectSession.project).connectionManager
    val client = connectionManager.clientRegistry.getClientProtocol(projectSession.clientId)
    val connectionService = ConnectionService.getInstance(projectSession.project)
    sessionId = connectionService.sessionId
    wire = client.wire.wire
    lastTransportInfo = wire?.transportInfo
    sessionClient = connectionService.getCwmServer()?.getSessionHolder()?.getSessionModel()
    // A missing session model is logged as an error only outside a from-sources run; the
    // connection still proceeds and the later lobby reports do nothing.
    if (sessionClient == null && !PluginManagerCore.isRunningFromSources()) {
      logger.error(decodeString(1707727635, 1707710556, -1707713138))
    }
    // Order inside the job: usage event, then the retried lobby report, then the timestamp reset,
    // then the session-level notification.
    coroutineScope.launchChildBackground {
      reportGuestConnectedFus()
      reportGuestConnectedLobby(connectionManager)
      guestConnectedTimestamp = System.currentTimeMillis()
      projectSession.project.service<CwmSessionStatisticsManager>().guestConnected()
    }
  }

  /**
   * The wire!! throws if onGuestConnected never stored a wire. All values are captured before the
   * job starts, so the job sees the state as of disconnect.
   */
  fun onGuestDisconnected() {
    val connectionManager = CwmServer.getInstance(projectSession.project).connectionManager
    val state = wire!!.state.value
    // The reason depends only on whether the wire state is a ClosedWireState; each branch decodes
    // a different table slot.
    val disconnectReason = when (state) {
      is ClosedWireState -> decodeString(-1068840727, 1068829610, 1068846709)
      else -> decodeString(-1068840722, -1068833152, 1068846709)
    }

    val clientConnectionDurationInMillis = System.currentTimeMillis() - guestConnectedTimestamp
    // Read here, before guestDisconnected is called at the end of the job.
    val currentGuestsCount = projectSession.project.service<CwmSessionStatisticsManager>().getCurrentGuestsCount()
    val user = FollowMeManager.getInstance(projectSession.project).getUser(projectSession.clientId)
    // A local copy gives the lambda a non-null value; a null id skips every disconnect report,
    // including guestDisconnected.
    val sessionId = this.sessionId
    if (sessionId == null) {
      logger.error(decodeString(-1068840721, -1068840515, 1068846709))
      return
    }
    // Lobby report first, then usage event; this reverses the connect order for those two.
    coroutineScope.launchChildBackground {
      reportGuestDisconnectedLobby(connectionManager, clientConnectionDurationInMillis, disconnectReason)
      reportGuestDisconnectedFus(clientConnectionDurationInMillis, currentGuestsCount, user, sessionId)
      projectSession.project.service<CwmSessionStatisticsManager>().guestDisconnected()
    }
  }

  /**
   * Uses the transport info saved on connect rather than reading the wire again; any throwable,
   * including one from the retried lobby call, becomes a warning carrying its message.
   */
  private suspend fun reportGuestDisconnectedLobby(connectionManager: ClientConnectionManager,
                                                   clientConnectionDurationInMillis: Long,
                                                   disconnectReason: String) {
    try {
      val transport = lastTransportInfo
      if (transport == null) {
        logger.error(decodeString(38929364, -38960073, -38959795))
        return
      }

      // Only an AuthorizedWire carries credentials; for any other wire the moniker and subject id
      // stay null and are passed on as null.
      val sessionToken = (wire as? AuthorizedWire)?.credentials
      val userMoniker = sessionToken?.getUserMoniker()
      val userId = sessionToken?.getUserSubjectId()
      // The authorId from this lookup is reported as the client's anonymized install id.
      val info = connectionManager.getStatisticInformation(transport)

      onClientDisconnectedLobby(transport.transportType, info.authorId, clientConnectionDurationInMillis, userMoniker,
                                disconnectReason, userId)
    }
    catch (e: Throwable) {
      logger.warn(decodeString(38929365, 38936155, -38959795) + e.message, e)
    }
  }

  private suspend fun reportGuestConnectedLobby(connectionManager: ClientConnectionManager) {
    try {
      // Fetches the wire again from the client registry by client id instead of using the wire
      // field.
      val wire = connectionManager.clientRegistry.getClientProtocol(projectSession.clientId).wire.wire
      val transport = wire.transportInfo
      // Missing transport info logs an error and skips the lobby report; the usage event has
      // already been sent by then.
      if (transport == null) {
        logger.error(decodeString(1236635724, -1236654447, -1236658470))
        return
      }

      val sessionToken = (wire as? AuthorizedWire)?.credentials
      val userMoniker = sessionToken?.getUserMoniker()
      val userId = sessionToken?.getUserSubjectId()
      val info = connectionManager.getStatisticInformation(transport)

      onClientConnectedLobby(transport.transportType, info.authorId, userMoniker, userId)
    }
    catch (e: Throwable) {
      logger.warn(decodeString(1236635727, -1236633519, -1236658470) + e.message, e)
    }
  }

  private fun reportGuestConnectedFus() {
    try {
      // Counts the project's sessions of kind GUEST.
      val hostsCount = ClientSessionsManager.getProjectSessions(projectSession.project, ClientKind.GUEST).size
      val permissions = CwmSharedPermissionManager.getInstance(projectSession.project).getClientPermissionModel(projectSession)
      // The !! here and on lastTransportInfo turn a missing value into an exception; the catch
      // logs it as a warning and the usage event is skipped.
      val sessionId = ConnectionService.getInstance(projectSession.project).sessionId!!
      CodeWithMeLifecycleLogger.onCwmGuestConnected(sessionId, projectSession.clientId, hostsCount, permissions.toStatisticsData(),
                                                    lastTransportInfo!!.transportType,
                                                    UnattendedHostManager.getInstance().isUnattendedMode)
    }
    catch (e: Throwable) {
      logger.warn(decodeString(-665045733, 665053846, 665039752) + e.message, e)
    }
  }

  private fun reportGuestDisconnectedFus(clientConnectionDurationInMillis: Long,
                                         currentGuests: Int,
                                         user: RdUserModel,
                                         sessionId: String) {
    try {
      // Integer division truncates: 150,000 ms gives 150 s, then 2 minutes; anything under 60,000
      // ms reports 0.
      val durationMinutes = (clientConnectionDurationInMillis / 1000 / 60).toInt()
      // The client id is rebuilt from the user model's id value rather than taken from
      // projectSession.
      CodeWithMeLifecycleLogger.onCwmGuestDisconnected(sessionId, ClientId(user.userId.clientIdValue), currentGuests, durationMinutes)
    }
    catch (e: Throwable) {
      logger.warn(decodeString(1305885082, -1305884283, -1305886968) + e.message, e)
    }
  }

  /**
   * Without a session model it returns without reporting. Otherwise the call runs through
   * ConnectionService.withRetry with retryTimeoutSeconds 2.0 and maxRetry 3.
   */
  private suspend fun onClientConnectedLobby(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?,
  ) {
    if (sessionClient == null) {
      if (!PluginManagerCore.isRunningFromSources()) {
        logger.error(decodeString(92294827, -92306672, -92288966))
      }
      return
    }
    ConnectionService.withRetry(retryTimeoutSeconds = 2.0, maxRetry = 3) {
      // The !! relies on the null check above; in this class only onGuestConnected writes
      // sessionClient.
      sessionClient!!.reportGuestConnected(transportType, clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)
    }
  }

  /**
   * Same guard and retry as the connect report, forwarding the duration in milliseconds and the
   * reason string.
   */
  private suspend fun onClientDisconnectedLobby(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    clientConnectionDurationInMillis: Long,
    disconnectedClientMoniker: String?,
    disconnectReason: String,
    disconnectedUserSubject: String?,
  ) {
    if (sessionClient == null) {
      if (!PluginManagerCore.isRunningFromSources()) {
        logger.error(decodeString(1455884373, -1455885335, -1455911227))
      }
      return
    }
    ConnectionService.withRetry(retryTimeoutSeconds = 2.0, maxRetry = 3) {
      sessionClient!!.reportGuestDisconnected(transportType,
                                              clientConnectionDurationInMillis,
                                              disconnectReason,
                                              clientAnonymizedInstallId,
                                              disconnectedClientMoniker,
                                              disconnectedUserSubject)
    }
  }

  companion object {
    /**
     * Cycled by character position in unmask, repeating every seven characters.
     */
    private val SEGMENT_MASK = intArrayOf(27, 89, 35, 53, 74, 127, 126)

    /**
     * 256 entries, indexed by the low byte of an encoded string's first character; the chosen
     * value is subtracted from both per-string keys in decodeString.
     */
    private val CHAR_SHIFTS = intArrayOf(
      233, 252, 215, 26, 106, 120, 62, 183, 234, 210,
      7, 175, 37, 4, 251, 85, 241, 201, 24, 46,
      151, 195, 61, 197, 32, 27, 82, 48, 125, 39,
      30, 79, 38, 169, 34, 105, 155, 3, 249, 11,
      108, 40, 180, 202, 148, 124, 101, 23, 43, 137,
      126, 49, 76, 129, 211, 95, 102, 209, 147, 231,
      189, 81, 110, 212, 188, 232, 63, 69, 236, 64,
      70, 187, 134, 254, 41, 52, 91, 245, 230, 92,
      67, 103, 216, 18, 181, 89, 9, 77, 19, 166,
      60, 218, 104, 123, 118, 160, 198, 158, 177, 96,
      97, 139, 65, 122, 238, 56, 200, 174, 121, 131,
      171, 100, 184, 138, 246, 225, 208, 144, 205, 213,
      152, 240, 98, 59, 84, 12, 157, 222, 136, 86,
      57, 53, 114, 42, 206, 80, 149, 182, 146, 221,
      8, 161, 248, 178, 112, 193, 33, 217, 31, 237,
      115, 207, 47, 220, 6, 55, 173, 229, 194, 15,
      113, 10, 93, 111, 99, 145, 87, 130, 176, 5,
      75, 163, 73, 219, 244, 243, 44, 250, 191, 16,
      72, 58, 54, 119, 253, 127, 50, 29, 28, 35,
      133, 203, 135, 142, 17, 74, 140, 71, 168, 141,
      107, 159, 255, 150, 83, 247, 2, 128, 13, 143,
      78, 0, 1, 224, 226, 204, 116, 192, 227, 196,
      186, 242, 36, 66, 228, 162, 199, 185, 164, 132,
      90, 172, 45, 14, 239, 153, 154, 109, 20, 165,
      117, 235, 156, 94, 68, 179, 25, 51, 21, 190,
      22, 214, 223, 88, 170, 167,
    )

    // Strings of this class are stored encoded and decoded on first use.
    private val encodedStrings: Array<String?> = readStringTable()
    /**
     * One cache slot per encoded string; decodeString fills a slot the first time it is requested.
     */
    private val decodedStrings = arrayOfNulls<String>(17)

    private val logger = Logger.getInstance(CwmGuestsConnectionStatisticsManager::class.java)

    /**
     * Walks blobs of length-prefixed segments. The first segment's length is given up front, and
     * after each segment the next character holds the following segment's length. position starts
     * at -1 and is incremented before each read, which skips that length character. Each segment
     * is unmasked with the blob's key into the next slot. When the first blob runs out, the second
     * is loaded with its own key and length, and the table is returned once that blob is used up.
     */
    private fun readStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(17)
      var count = 0
      var blob = ""
      var segmentLength = 14
      var key = 115
      var position = -1
      var lastBlob = false
      while (true) {
        position++
        table[count++] = unmask(blob.substring(position, position + segmentLength), key)
        position += segmentLength
        if (position < blob.length) {
          segmentLength = blob[position].code
          continue
        }
        if (lastBlob) {
          return table
        }
        blob = ""
        segmentLength = 'G'.code
        key = 36
        position = -1
        lastBlob = true
      }
    }

    /**
     * Each char is XORed with key xor SEGMENT_MASK[i mod 7]; the result is interned.
     */
    private fun unmask(segment: String, key: Int): String {
      val chars = segment.toCharArray()
      var i = 0
      do {
        chars[i] = (chars[i].code xor (key xor SEGMENT_MASK[i % 7])).toChar()
        i++
      }
      while (i < chars.size)
      return String(chars).intern()
    }

    /**
     * The slot is indexBits xor salt xor a fixed constant, kept to the low 16 bits, and a cached
     * string is returned at once. Otherwise keyBits xor salt supplies two byte keys: the low byte
     * for even positions and the next byte for odd ones. Each key is reduced by the shift and
     * wrapped into 0..255. For example, a low byte of 10 with a shift of 30 gives -20, which
     * becomes 236.
     */
    private fun decodeString(indexBits: Int, keyBits: Int, salt: Int): String {
      val slot = (indexBits xor salt xor 0xffff869f.toInt()) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      val shift = CHAR_SHIFTS[chars[0].code and 0xff]
      val keys = keyBits xor salt
      var evenKey = (keys and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((keys and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // After each char is decoded, its parity's key is rotated right by 3 within 8 bits and mixed
      // with the decoded char, so every output depends on the earlier chars of the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Cached so later requests for the same slot skip decoding.
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }
}
