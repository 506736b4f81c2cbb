/*
 * Watches a channel endpoint for silent stalls. It mirrors the underlying endpoint's connection
 * state into its own ConnectionChecker and exposes a ProtocolChannel built on the underlying byte
 * channel. After start is called on a connected instance, a background loop wakes once per second
 * and reads the channel session's total byte count. Once that count has stayed flat for more than
 * the timeout in seconds, the loop sets a failed state and closes the channel. Log texts and a
 * configuration key come from a companion that decodes stored strings on first use and caches
 * them.
 */
package com.jetbrains.rd.platform.codeWithMe.heartbeat

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.codeWithMe.model.ReflectiveInvoker
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionChecker
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionState
import com.jetbrains.rd.platform.codeWithMe.transport.FailedConnectionState
import com.jetbrains.rd.platform.codeWithMe.channel.ProtocolChannel
import com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.errors.HeartbeatTimeoutException
import com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.session.ByteCounter
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.adviseWithPrev
import java.lang.reflect.InvocationTargetException
import java.nio.channels.ByteChannel
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Wraps an underlying transport and watches the traffic counter of its channel.
 * When no new data arrives for longer than the given timeout, the connection is marked as failed.
 */
class HeartbeatTransport(
  lifetime: Lifetime,
  id: String,
  underlyingTransport: ChannelEndpoint
) : ChannelEndpoint {

  /**
   * The prefix comes from the companion decrypt. name must be initialized before reconnectable,
   * because isHeartbeatDisabled logs it.
   */
  override val name: String = decrypt(-681695070 - -9404, 681695070 + 6898, 100140775774973L.toInt()) + id + ""

  /**
   * Single source of connection state for this wrapper, written by the underlying endpoint's
   * updates, by lifetime termination, by start and by the heartbeat loop.
   */
  private val connectedProperty = ConnectionChecker()
  override val connected: IPropertyView<ConnectionState> get() = connectedProperty

  /** Number of checks in a row without new traffic. */
  private var ticks = 0L

  /** Traffic counter value seen at the last check. */
  private var lastTicks = 0L

  /**
   * Read once at construction; when the setting disables the heartbeat, start only logs and
   * returns.
   */
  private val reconnectable = !isHeartbeatDisabled()

  /**
   * Prevents a second loop from starting; cleared when the loop exits or when the lifetime passed
   * to start terminates.
   */
  private var started = false

  /**
   * Wraps the underlying byte channel; byteChannel exposes this same instance, and the loop reads
   * its session counter.
   */
  private val channel: ProtocolChannel = ProtocolChannel(id, underlyingTransport.byteChannel)

  override val byteChannel: ByteChannel get() = channel

  init {
    connectedProperty.adviseWithPrev(lifetime) { previous, current ->
      heartbeatLogger().info("$name: connection state changed from $previous to $current")
    }

    // Ending the construction lifetime forces a failed state wrapping a CancellationException,
    // which also stops a running loop at its next condition check.
    lifetime.onTerminationIfAlive {
      connectedProperty.set(FailedConnectionState(CancellationException("$name: lifetime terminated")))
    }

    connectedProperty.advise(lifetime) { state ->
      heartbeatLogger().trace { "$name: state=$state" }
    }

    // Every state change of the underlying endpoint overwrites this wrapper's state, so a later
    // value from below replaces a failure set here.
    underlyingTransport.connected.advise(lifetime) { state ->
      connectedProperty.set(state)
    }
  }

  private fun isStarted(): Boolean = started

  /**
   * Exposes the byte counter that the heartbeat loop polls.
   */
  fun getSession(): ByteCounter {
    return channel.session
  }

  /**
   * Expects the wrapper to be connected already; a call while disconnected marks the connection
   * failed instead of waiting. The loop runs in the given lifetime, which may differ from the
   * constructor's.
   */
  fun start(lifetime: Lifetime, timeout: Duration = ConnectionTimeouts.heartbeatTimeout().value) {
    val key = 139750387340618L
    heartbeatLogger().info(name + decrypt(741462990 - 20703, -741462990 - 6353, key.toInt()) + timeout
                           + decrypt(741462990 - 20706, 741462990 - 15469, key.toInt()) + isStarted())
    if (!reconnectable) {
      heartbeatLogger().info(name + decrypt(741462990 - 20705, -741462990 - -7462, key.toInt()))
      return
    }

    if (isStarted()) {
      heartbeatLogger().info(name + decrypt(741462990 - 20716, -741462990 - 9283, key.toInt()))
      return
    }

    if (!ConnectionState.isConnected(connectedProperty.value)) {
      connectedProperty.set(FailedConnectionState(
        IllegalStateException(name + decrypt(741462990 - 20715, -741462990 - -10651, key.toInt()))))
      return
    }

    heartbeatLogger().trace { name + decrypt(741462990 - 20718, 741462990 - 13521, key.toInt()) }
    // Fixed one-second polling period; the timeout is compared against a count of these polls, so
    // it is effectively measured in whole seconds.
    val interval = 1.toDuration(DurationUnit.SECONDS)
    lifetime.launchBackground {
      runHeartbeatLoop(timeout, interval)
    }

    // Set after launching; a loop that exits clears it again, so start can run once more.
    started = true
    lifetime.onTermination {
      started = false
    }
  }

  private suspend fun runHeartbeatLoop(timeout: Duration, delayInterval: Duration) {
    val key = 132347007748035L
    // Checked before every poll, so any non-connected state, whether from this loop, termination
    // or the underlying endpoint, ends the loop.
    while (ConnectionState.isConnected(connectedProperty.value)) {
      delay(delayInterval)

      // Only a rise above lastTicks counts as traffic; an equal or lower value counts as an idle
      // poll. Both counters keep their values across restarts of the loop.
      val currentTicks = channel.session.totalBytes.get()
      heartbeatLogger().trace {
        name + decrypt(1885441950 + (-32566).toChar().code, 1885441950 + (-20294).toChar().code, key.toInt()) +
        channel.hashCode() + decrypt(1885441950 + (-32559).toChar().code, -1885441950 + -(-29833).toChar().code, key.toInt())
      }

      if (currentTicks > lastTicks) { // new data is coming
        ticks = 0L
        lastTicks = currentTicks
        continue
      }

      heartbeatLogger().trace {
        name + decrypt(1885441950 + (-32560).toChar().code, 1885441950 + (-11022).toChar().code, key.toInt()) +
        channel.hashCode() + decrypt(1885441950 + (-32561).toChar().code, -1885441950 - 30576, key.toInt()) + ticks +
        decrypt(1885441950 + (-32562).toChar().code, 1885441950 + (-11304).toChar().code, key.toInt()) +
        timeout.toLong(DurationUnit.SECONDS) + ""
      }

      // The post-increment compares the old count. With a 10 second timeout, idle polls with ticks
      // 0 through 10 pass, and the twelfth consecutive idle poll (ticks 11) fails, about 12
      // seconds after the last traffic. The failed state then ends the loop.
      if (ticks++ > timeout.toLong(DurationUnit.SECONDS)) {
        heartbeatLogger().info(name + decrypt(1885441950 + (-32555).toChar().code, 1885441950 + 29839, key.toInt()) + timeout +
                               decrypt(1885441950 + (-32556).toChar().code, -1885441950 + -(-15959).toChar().code, key.toInt()))
        connectedProperty.set(FailedConnectionState(HeartbeatTimeoutException(
          decrypt(1885441950 + (-32557).toChar().code, 1885441950 + (-27397).toChar().code, key.toInt()) + timeout + "")))
        // Closing runs on Dispatchers.IO rather than on the background context that runs the loop.
        withContext(Dispatchers.IO) {
          channel.close()
        }
      }
    }

    started = false
  }

  /**
   * Reads the configured value reflectively; an unset or empty value keeps the heartbeat enabled.
   */
  private fun isHeartbeatDisabled(): Boolean {
    val key = 134467893361946L
    val arguments = ReflectiveInvoker.packArguments(
      decrypt(1057210620 + 27058, 1057210620 + (-31482).toChar().code, key.toInt()))
    val method = ReflectiveInvoker.resolveMethod(9185088207795339017L, key)
    // Invokes the resolved method statically with one packed argument and casts the result to a
    // nullable String.
    val value = try {
      method.invoke(null, *arguments) as String?
    }
    catch (e: InvocationTargetException) {
      // Rethrows the invoked method's own exception instead of the reflection wrapper.
      throw e.targetException
    }

    heartbeatLogger().debug {
      name + decrypt(1057210620 + 27059, 1057210620 + (-19746).toChar().code, key.toInt()) + value
    }

    // A missing or empty value keeps the heartbeat enabled. Any other value disables it only when
    // its lowercase form equals the decoded comparison string.
    if (value.isNullOrEmpty()) {
      return false
    }
    if (value == "") {
      return true
    }
    return value.lowercase() == decrypt(1057210620 + 27057, 1057210620 + (-28615).toChar().code, key.toInt())
  }

  private companion object {
    /**
     * Seven masks, cycled by character position within each chunk during unpack.
     */
    private val CHUNK_MASKS = intArrayOf(81, 22, 73, 20, 98, 67, 109)

    /**
     * Indexed by the low byte of an encoded string's first char; the entry found there is
     * subtracted from both running keys in decrypt.
     */
    private val KEY_TABLE = intArrayOf(
      206, 255, 111, 40, 94, 175, 138, 24, 35, 233,
      82, 214, 127, 171, 166, 123, 10, 242, 170, 85,
      103, 198, 26, 221, 207, 218, 174, 124, 226, 190,
      105, 220, 69, 205, 62, 39, 180, 252, 194, 6,
      19, 183, 114, 65, 12, 15, 119, 43, 165, 212,
      117, 160, 235, 161, 216, 208, 49, 21, 14, 188,
      112, 133, 230, 45, 91, 104, 178, 209, 118, 66,
      156, 250, 23, 18, 153, 108, 101, 52, 20, 196,
      98, 203, 90, 245, 38, 236, 224, 86, 17, 141,
      31, 184, 181, 81, 244, 2, 75, 144, 129, 120,
      157, 59, 135, 113, 173, 64, 134, 95, 107, 68,
      70, 187, 11, 50, 93, 60, 139, 189, 163, 146,
      210, 131, 97, 217, 36, 44, 177, 182, 73, 193,
      77, 136, 37, 137, 202, 176, 148, 125, 92, 248,
      232, 192, 159, 246, 162, 213, 88, 79, 143, 251,
      200, 106, 195, 204, 84, 80, 83, 109, 150, 254,
      55, 8, 32, 228, 132, 3, 115, 29, 9, 241,
      231, 89, 28, 51, 197, 99, 219, 201, 67, 185,
      191, 34, 247, 96, 61, 102, 4, 229, 0, 237,
      222, 48, 41, 154, 172, 16, 22, 243, 63, 27,
      58, 7, 142, 223, 215, 179, 87, 25, 100, 149,
      122, 42, 72, 227, 186, 158, 30, 57, 56, 152,
      140, 145, 121, 13, 199, 167, 253, 168, 234, 225,
      155, 238, 147, 78, 249, 211, 151, 239, 71, 76,
      53, 130, 164, 33, 1, 74, 46, 47, 5, 126,
      240, 54, 116, 128, 169, 110
    )

    /**
     * Filled once in init with 24 slots; decrypt reads one slot per call.
     */
    private val ENCODED_STRINGS: Array<String?>

    /** Strings decoded so far, filled lazily by [decrypt]. */
    private val DECODED_STRINGS = arrayOfNulls<String>(24)

    /**
     * Two unpack passes fill one table. The second starts at the index the first returned, so
     * their chunks land in consecutive slots.
     */
    init {
      val table = arrayOfNulls<String>(24)
      val next = unpack("", 8, 67, table, 0)
      unpack("", 16, 99, table, next)
      ENCODED_STRINGS = table
    }

    /**
     * Splits [data] into length-prefixed chunks (the first one has [firstLength] chars),
     * unmasks each chunk and stores it into [table] starting at [start]. Returns the next free index.
     */
    private fun unpack(data: String, firstLength: Int, seed: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var position = 0
      var length = firstLength
      while (true) {
        // Each chunk after the first is preceded by one char whose code gives that chunk's length.
        val chunk = data.substring(position, position + length).toCharArray()
        for (i in chunk.indices) {
          // The XOR value combines the seed with the mask for the char's position modulo 7, so the
          // masks restart at each chunk.
          chunk[i] = (chunk[i].code xor (seed xor CHUNK_MASKS[i % 7])).toChar()
        }
        table[count++] = String(chunk).intern()
        position += length
        // The loop ends once the consumed position reaches the end of data; a length char is read
        // only when more data follows.
        if (position >= data.length) {
          return count
        }
        length = data[position].code
        position++
      }
    }

    private fun decrypt(index: Int, seed: Int, key: Int): String {
      // The slot is index xor key xor 0x57a0, reduced to 16 bits; it must fall inside the 24-entry
      // tables.
      val slot = (index xor key xor 0x57a0) and 0xffff
      // A cached result skips decoding entirely.
      DECODED_STRINGS[slot]?.let { return it }

      val chars = ENCODED_STRINGS[slot]!!.toCharArray()
      val shift = KEY_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // The even-position key starts from the low byte of seed xor key minus the shift, wrapped
      // into 0..255. For example, a low byte of 10 with a shift of 30 gives -20, which becomes
      // 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key uses the second byte of seed xor key and wraps the same way.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The next key is the old key rotated right by three bits within a byte, xored with the
          // char just decoded and cut to 8 bits. Each output therefore depends on all earlier
          // chars of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and stored, so repeated calls for a slot return the same instance.
      val decoded = String(chars).intern()
      DECODED_STRINGS[slot] = decoded
      return decoded
    }
  }
}
