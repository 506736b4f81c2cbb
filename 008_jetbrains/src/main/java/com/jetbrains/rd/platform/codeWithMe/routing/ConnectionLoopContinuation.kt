/*
 * Runs one connection attempt for a BundleSource and routes each outcome to a status update. A
 * successful pass connects, asks shouldReconnect whether to go on, fetches client info, waits for
 * acceptance, sends the handshake, marks the status Connected, serves the model and then publishes
 * an active loop state. Each failure type gets its own handling: a rejection replies with a frame,
 * a cancellation sends an abort and rethrows, a closed channel disconnects and anything else goes
 * to onConnectionFailed. Log texts come from a string table that decodeStringTable builds once and
 * decryptString decodes lazily into a cache.
 */
package com.jetbrains.rd.platform.codeWithMe.routing

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.platform.codeWithMe.connection.Connected
import com.jetbrains.rd.platform.codeWithMe.connection.ConnectionRejectedException
import com.jetbrains.rd.platform.codeWithMe.connection.DisconnectReason
import com.jetbrains.rd.platform.codeWithMe.connection.Disconnected
import com.jetbrains.rd.platform.codeWithMe.connection.HandshakeStatus
import com.jetbrains.rd.platform.codeWithMe.connection.channel.frames.AbortFrame
import com.jetbrains.rd.platform.codeWithMe.connection.channel.frames.StatusFrame
import com.jetbrains.rd.platform.codeWithMe.session.retry.ProtocolModel
import kotlinx.coroutines.CancellationException
import java.nio.channels.ClosedChannelException

/**
 * Seven values cycled by index % 7 and XORed with the per-part mask in decodeStringTable.
 */
private val CHUNK_MASKS = intArrayOf(72, 73, 107, 6, 7, 50, 53)

/**
 * A 256-entry table indexed by the low byte of an entry's first char, so any index is in range. It
 * gives the shift subtracted from both starting keys in decryptString.
 */
private val SUBSTITUTION = intArrayOf(
  14, 176, 61, 72, 56, 200, 240, 66, 254, 23,
  231, 190, 106, 25, 68, 153, 189, 115, 74, 147,
  217, 46, 134, 113, 7, 224, 44, 215, 60, 164,
  19, 207, 146, 27, 212, 143, 58, 183, 242, 209,
  159, 123, 241, 169, 39, 214, 236, 184, 78, 222,
  120, 213, 18, 252, 47, 250, 80, 41, 67, 86,
  96, 180, 87, 196, 199, 95, 232, 234, 122, 90,
  109, 135, 245, 141, 155, 75, 124, 136, 38, 73,
  163, 15, 11, 53, 76, 162, 210, 125, 0, 4,
  238, 195, 37, 36, 181, 105, 17, 225, 34, 133,
  172, 203, 255, 142, 112, 251, 94, 28, 116, 218,
  42, 62, 216, 32, 91, 92, 140, 151, 100, 152,
  48, 194, 99, 114, 175, 247, 248, 103, 197, 13,
  8, 102, 33, 22, 174, 70, 6, 49, 20, 85,
  160, 129, 198, 89, 108, 45, 178, 185, 249, 93,
  158, 168, 43, 157, 69, 229, 132, 107, 137, 40,
  156, 131, 167, 35, 119, 88, 9, 206, 226, 233,
  16, 26, 30, 71, 126, 24, 170, 205, 64, 145,
  82, 237, 128, 3, 63, 253, 51, 204, 201, 29,
  21, 191, 192, 228, 5, 243, 1, 193, 50, 79,
  12, 117, 144, 138, 211, 182, 118, 54, 188, 81,
  220, 171, 154, 55, 31, 10, 57, 149, 139, 230,
  177, 244, 161, 179, 150, 246, 187, 239, 2, 104,
  59, 52, 202, 65, 97, 186, 121, 84, 208, 111,
  127, 130, 235, 173, 166, 221, 110, 219, 165, 77,
  83, 98, 148, 223, 227, 101
)

/**
 * Built once, when the file's top-level values are initialised; decryptedStrings is a 17-slot
 * cache parallel to it.
 */
private val encodedStrings: Array<String?> = decodeStringTable()
private val decryptedStrings = arrayOfNulls<String>(17)

// Unpacks the length-prefixed string table; each of the two parts uses its own mask.
private fun decodeStringTable(): Array<String?> {
  val table = arrayOfNulls<String>(17)
  var count = 0
  var data = ""
  var dataLength = "".length
  // Each chunk is preceded by a one-char length. offset starts at -1 and is incremented past that
  // length char before the substring, then offset += chunkLength lands on the next length char.
  var chunkLength = '\u001b'.code
  var offset = -1
  var mask = 104
  var lastPart = false
  while (true) {
    offset++
    val chars = data.substring(offset, offset + chunkLength).toCharArray()
    var index = 0
    do {
      // Each char is XORed with mask xor CHUNK_MASKS[index % 7]. For example, with mask 104 at
      // index 0 that is 104 xor 72 = 32.
      chars[index] = (chars[index].code xor (mask xor CHUNK_MASKS[index % 7])).toChar()
      index++
    }
    while (index < chars.size)
    table[count++] = String(chars).intern()
    offset += chunkLength
    // If more data remains, the next length is read and decoding continues; otherwise the second
    // part is set up, and the end of that part returns the table.
    if (offset < dataLength) {
      chunkLength = data[offset].code
      continue
    }
    if (lastPart) {
      return table
    }
    data = ""
    dataLength = "".length
    chunkLength = '\''.code
    offset = -1
    mask = 47
    lastPart = true
  }
}

// Decodes a table entry on first use and caches the result.
private fun decryptString(id: Int, seed: Int, key: Int): String {
  // Mapping through XOR is one-to-one, so the distinct ids passed by connectionLoop's call sites
  // select distinct slots. The result must fall in 0..16.
  val slot = (id xor key xor 0x4a7) and 0xffff
  if (decryptedStrings[slot] == null) {
    val chars = encodedStrings[slot]!!.toCharArray()
    val shift = SUBSTITUTION[chars[0].code and 0xff]
    val mixed = seed xor key
    // The key starts from the low byte of seed xor key minus shift and is wrapped into 0..255. For
    // example, 10 - 14 = -4 becomes 252.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // Even and odd positions use separate running keys. After each char, the key is rotated right
    // by 3 within 8 bits and XORed with the decoded char, so each output depends on earlier chars
    // of the same parity.
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    decryptedStrings[slot] = String(chars).intern()
  }
  return decryptedStrings[slot]!!
}

/**
 * The state persists only on the receiver; model is served and stored in loopState on success.
 */
private suspend fun BundleSource.connectionLoop(model: ProtocolModel) {
  val stringKey = 80611295715872L
  // a skipped reconnect reports its own completion message
  var reconnectSkipped = false
  try {
    LoggerHolder.logger().info(name + decryptString(-945407910 - (-11821 and 0xFFFF), -945538980 + (-5492 and 0xFFFF), stringKey.toInt()))

    val state = connect()
    LoggerHolder.logger().info(name + decryptString(-945407910 - (-11820 and 0xFFFF), -945538980 + (-1784 and 0xFFFF), stringKey.toInt()) + state)

    // The early return still runs finally, and the flag makes it log the skip message instead of
    // the normal one.
    if (!shouldReconnect(state)) {
      LoggerHolder.logger().info(name + decryptString(-945407910 - (-11819 and 0xFFFF), 945407910 + (-18298 and 0xFFFF), stringKey.toInt()) + state)
      reconnectSkipped = true
      return
    }

    LoggerHolder.logger().debug { name + decryptString(-945407910 - (-11817 and 0xFFFF), 945538980 - (-11728 and 0xFFFF), stringKey.toInt()) }

    val negotiatedHosts = model.sessions.hostsSnapshot
    LoggerHolder.logger().debug { name + decryptString(-945407910 - (-11816 and 0xFFFF), -945407910 - (-17131 and 0xFFFF), stringKey.toInt()) }
    LoggerHolder.logger().debug { name + decryptString(-945407910 - (-11815 and 0xFFFF), -945407910 - (-2578 and 0xFFFF), stringKey.toInt()) }

    // shouldRetry() is evaluated anew for fetchClientInfo, awaitAccepted and updateRetryState. The
    // hosts snapshot taken above is what awaitAccepted checks.
    clientInfo = fetchClientInfo(shouldRetry())

    awaitAccepted(shouldRetry(), negotiatedHosts, clientInfo)

    sendHandshake()

    updateRetryState(shouldRetry())
    connectionStatus.update(Connected)
    transport.serve(model)

    // If the loop is idle, the sessions are reset and nothing is published. Otherwise current is
    // swapped for ActiveLoopState(model). compareAndExchange returns the value it saw, which
    // equals current only when the swap succeeded, so a concurrent change makes the loop retry.
    while (true) {
      val current = loopState.get()
      if (current == IdleLoopState) {
        model.sessions.reset()
        break
      }
      if (loopState.compareAndExchange(current, ActiveLoopState(model)) == current) {
        break
      }
    }
    LoggerHolder.logger().info(name + decryptString(-945407910 - (-11814 and 0xFFFF), 945538980 - (-5179 and 0xFFFF), stringKey.toInt()))
  }
  catch (e: ConnectionRejectedException) {
    LoggerHolder.logger().info(name + decryptString(-945407910 - (-11828 and 0xFFFF), -945407910 - (-4344 and 0xFFFF), stringKey.toInt()) + e.status +
                               decryptString(-945407910 - (-11827 and 0xFFFF), -945538980 + (-11569 and 0xFFFF), stringKey.toInt()) + e.message)
    // An ACCEPTED status inside a rejection is contradictory. The thrown exception leaves the
    // whole function, since sibling catch clauses do not catch it, but finally still runs.
    if (e.status == HandshakeStatus.ACCEPTED) {
      throw IllegalStateException(decryptString(-945407910 - (-11826 and 0xFFFF), -945407910 - (-14652 and 0xFFFF), stringKey.toInt()))
    }
    try {
      // PASSWORD_REQUIRED is answered with an abort frame; every other status is echoed in a
      // StatusFrame with an empty payload.
      val response = if (e.status == HandshakeStatus.PASSWORD_REQUIRED) AbortFrame() else StatusFrame(e.status, ByteArray(0))
      transport.send(response)
    }
    catch (closed: ClosedChannelException) {
      // A closed channel is only logged here, so the status update below still happens.
      LoggerHolder.logger().warn(name + decryptString(-945407910 - (-11825 and 0xFFFF), 945538980 - (-13636 and 0xFFFF), stringKey.toInt()) + closed.message, closed)
    }
    when (e.status) {
      HandshakeStatus.DECLINED -> connectionStatus.update(Disconnected(DisconnectReason.UserDeclined))
      HandshakeStatus.GUEST_LIMIT_REACHED -> connectionStatus.update(Disconnected(DisconnectReason.GuestLimitReached))
      else -> onConnectionFailed(e)
    }
  }
  catch (e: CancellationException) {
    // The abort frame is best-effort and the cancellation is rethrown so it keeps propagating to
    // the caller.
    LoggerHolder.logger().info(name + decryptString(-945407910 - (-11824 and 0xFFFF), -945407910 - (-9070 and 0xFFFF), stringKey.toInt()) + e.message)
    try {
      transport.send(AbortFrame())
    }
    catch (ignored: ClosedChannelException) {
      // the channel is already closed
    }
    throw e
  }
  catch (e: ClosedChannelException) {
    LoggerHolder.logger().warn(name + decryptString(-945407910 - (-11823 and 0xFFFF), -945407910 - (-7315 and 0xFFFF), stringKey.toInt()) + e.message, e)

    // A closed channel leads to disconnect rather than onConnectionFailed. This clause must come
    // before the Throwable one to take effect.
    disconnect()
  }
  catch (e: Throwable) {
    LoggerHolder.logger().warn(name + decryptString(-945407910 - (-11822 and 0xFFFF), 945407910 + (-13574 and 0xFFFF), stringKey.toInt()) + e.message, e)

    onConnectionFailed(e)
  }
  finally {
    // finally runs on success, early return and every exception, including the rethrown
    // cancellation. It logs the current connected value.
    val logger = LoggerHolder.logger()
    val name = name
    val value = connected.value
    if (reconnectSkipped) {
      logger.info(name + decryptString(-945407910 - (-11818 and 0xFFFF), -945407910 - (-5354 and 0xFFFF), stringKey.toInt()) + value)
    }
    else {
      logger.info(name + decryptString(-945407910 - (-11829 and 0xFFFF), -945538980 + (-2199 and 0xFFFF), stringKey.toInt()) + value)
    }
  }
}
