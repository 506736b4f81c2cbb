/*
 * Runs one attempt to get a transport session from a creator and hand it to a shared future. run
 * asks the participant to create a session under the given lifetime, tags it with the attempt
 * number, attaches it through the manager and waits for the attachment. A session is kept only if
 * it attaches and is the first to complete the future. The null, failed-attachment, lost-race and
 * exception paths all call TransportManager.onCreatorDoneFor with the shared counter, future and
 * key. Log text comes from a packed table in the companion, resolved lazily by text.
 */
package com.jetbrains.rd.platform.codeWithMe.session.retry

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

private class ConnectionAttempt(
  private val participant: TransportCreator,
  private val lifetimeDefinition: LifetimeDefinition,
  private val logPrefix: String,
  private val attempt: Int,
  private val manager: TransportManager,
  private val future: CompletableFuture<ProtocolModel>,
  private val counter: AtomicInteger,
  private val key: String,
) {
  internal suspend fun run() {
    // Converting the Long literal to Int keeps its low 32 bits; the same seed goes to every text
    // call, which mixes it into both the table index and the key.
    val seed = 34649583146420L.toInt()
    TransportLog.logger.debug { logPrefix + text(-2081975875, 2081970804, seed) }
    try {
      TransportLog.logger.debug { logPrefix + text(-2081975876, 2081962272, seed) + participant.name }

      // A null result means this creator produced nothing and is reported like any other failed
      // attempt.
      val session = participant.create(lifetimeDefinition)
      TransportLog.logger.info(logPrefix + text(-2081975873, -2081965424, seed) + session?.name)

      if (session == null) {
        TransportLog.logger.debug { logPrefix + text(-2081975874, 2081970960, seed) }
        TransportManager.onCreatorDoneFor(counter, manager, future, key, attempt, logPrefix, participant)
        TransportLog.logger.debug { logPrefix + text(-2081975879, 2081957213, seed) }
        return
      }
      // The attempt number is recorded on the session before the manager sees it.
      session.setAttempt(attempt)

      manager.attachTransportFor(logPrefix, session)

      // A false result takes the same onCreatorDoneFor path as a null session.
      val attached = manager.awaitAttachmentFor(logPrefix, session)
      if (!attached) {
        TransportLog.logger.info(logPrefix + text(-2081975880, -2081978755, seed) + session.name +
                                 text(-2081975877, -2081976899, seed))
        TransportManager.onCreatorDoneFor(counter, manager, future, key, attempt, logPrefix, participant)
        TransportLog.logger.debug { logPrefix + text(-2081975878, -2081971142, seed) }
        return
      }

      TransportLog.logger.info(logPrefix + text(-2081975883, 2081972790, seed) + session.name +
                               text(-2081975884, -2081971460, seed))
      // complete returns true only for the first completion of the future, so false means a result
      // was already supplied elsewhere.
      val result = future.complete(session)
      TransportLog.logger.debug {
        logPrefix + text(-2081975881, -2081971289, seed) + session.name + text(-2081975882, 2081971253, seed) + result
      }
      if (result) {
        TransportLog.logger.info(logPrefix + text(-2081975885, -2081956048, seed) + session.name)
        TransportLog.logger.debug { logPrefix + text(-2081975878, -2081971142, seed) }
      }
      else {
        TransportLog.logger.warn(logPrefix + text(-2081975887, -2081971083, seed) + session.name +
                                 text(-2081975888, 2081956496, seed))
        // The losing session's lifetime is terminated so it does not keep running beside the
        // session already in the future.
        session.lifetime.terminate()
        TransportManager.onCreatorDoneFor(counter, manager, future, key, attempt, logPrefix, participant)
        TransportLog.logger.debug { logPrefix + text(-2081975878, -2081971142, seed) }
      }
    } catch (e: Throwable) {
      try {
        TransportLog.logger.debug(logPrefix + text(-2081975886, 2081958693, seed) + participant.name +
                                  text(-2081975891, -2081957351, seed) + e.message, e)
        TransportManager.onCreatorDoneFor(counter, manager, future, key, attempt, logPrefix, participant)
      }
      finally {
        TransportLog.logger.debug { logPrefix + text(-2081975878, -2081971142, seed) }
      }
    }
  }

  // Packed message table; entries are decoded on first use and cached by index.
  private companion object {
    private val MASK = intArrayOf(25, 31, 52, 92, 56, 104, 27)

    private val SHIFTS = intArrayOf(
      20, 113, 9, 110, 220, 153, 109, 130, 1, 158,
      186, 2, 61, 111, 59, 58, 227, 176, 19, 214,
      121, 138, 103, 243, 239, 198, 117, 87, 253, 245,
      236, 40, 119, 105, 23, 249, 215, 159, 75, 125,
      94, 83, 180, 33, 237, 210, 183, 22, 96, 34,
      41, 26, 223, 190, 147, 206, 169, 247, 98, 29,
      134, 81, 8, 201, 184, 97, 221, 135, 68, 21,
      53, 213, 11, 179, 161, 175, 45, 56, 211, 142,
      127, 248, 25, 230, 84, 18, 178, 192, 114, 171,
      177, 242, 124, 167, 185, 80, 197, 168, 150, 225,
      79, 246, 226, 7, 170, 63, 203, 67, 160, 129,
      229, 149, 228, 133, 166, 5, 82, 78, 85, 162,
      116, 250, 202, 62, 37, 49, 252, 139, 30, 172,
      108, 165, 47, 71, 136, 255, 32, 222, 224, 217,
      43, 120, 66, 155, 182, 218, 240, 60, 4, 76,
      77, 151, 28, 48, 86, 191, 44, 106, 88, 146,
      65, 70, 104, 141, 92, 216, 14, 72, 51, 131,
      232, 123, 112, 42, 187, 152, 115, 64, 3, 204,
      118, 156, 181, 38, 16, 212, 74, 46, 219, 231,
      235, 143, 200, 93, 194, 128, 36, 89, 163, 24,
      154, 99, 234, 205, 6, 140, 69, 148, 137, 208,
      189, 164, 50, 188, 174, 251, 13, 39, 101, 15,
      207, 195, 91, 100, 27, 57, 90, 144, 241, 55,
      122, 52, 102, 199, 54, 209, 0, 254, 244, 173,
      10, 157, 12, 17, 238, 35, 196, 233, 73, 132,
      145, 107, 193, 95, 31, 126,
    )

    /**
     * Both tables have 18 slots: packed holds unpacked entries and cache holds finished strings,
     * so every index text computes must fall in 0..17.
     */
    private val packed = arrayOfNulls<String>(18)
    private val cache = arrayOfNulls<String>(18)

    init {
      // The first call fills from slot 0 and returns the next free slot, so the second call
      // appends after it instead of overwriting.
      val count = unpack("", 24, 127, 0)
      unpack("", 25, 92, count)
    }

    // Splits length-prefixed chunks out of [data] and stores them starting at [start]; returns the next free slot.
    private fun unpack(data: String, firstLength: Int, key: Int, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chars = data.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor MASK[j % 7])).toChar()
        }
        packed[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) return count
        length = data[pos].code
      }
    }

    private fun text(id: Int, key: Int, seed: Int): String {
      // Only the low 16 bits of id xor seed xor the constant are kept as the slot index.
      val index = (id xor seed xor 0xffffc409.toInt()) and 0xffff
      if (cache[index] == null) {
        val chars = packed[index]!!.toCharArray()
        // SHIFTS has 256 entries, so the low byte of the entry's first char always selects a valid
        // shift.
        val shift = SHIFTS[chars[0].code and 0xff]
        val mixed = key xor seed
        // even and odd start from the low and second bytes of key xor seed less the shift, wrapped
        // into 0..255; for example, a byte of 10 with a shift of 20 gives -10, then 246.
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor even).toChar()
            // The running key is rotated right by 3 within 8 bits and then xored with the char
            // just produced, so each char depends on the earlier chars of the same parity; a key
            // of 1 becomes 32 before the xor.
            even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Storing the interned result means each index is worked out only once.
        cache[index] = String(chars).intern()
      }
      return cache[index]!!
    }
  }
}
