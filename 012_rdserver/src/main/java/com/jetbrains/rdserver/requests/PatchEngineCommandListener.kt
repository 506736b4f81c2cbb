/*
 * When an IDE command starts, each remote client session gets an accumulating engine session
 * opened on the EDT, and global backend markup is suppressed until that engine session completes.
 * When the command finishes, the current engine session is closed. Both labels are built from the
 * command name, a client id and strings decoded from a companion table that is filled once in the
 * initializer and decoded lazily, each entry on its first request.
 */
package com.jetbrains.rdserver.requests

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.command.CommandEvent
import com.intellij.openapi.command.CommandListener
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.daemon.BackendMarkupSuppressors
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PatchEngineCommandListener : CommandListener {
  override fun commandStarted(event: CommandEvent) {
    // Each session is handled inside its own ClientId context and runCatching, so a failure for
    // one session is logged and the loop still reaches the rest.
    application.service<ClientSessionsManager>().getSessions(ClientKind.REMOTE).forEach { session ->
      ClientId.withClientId(session.clientId) {
        runCatching {
          // The cast throws if the session is not a ClientAppSession; runCatching catches this and
          // logs it.
          val appSession = session as ClientAppSession
          val operationDetails = decodeString(929116508, 929124698, -929108130) + event.commandName +
                                 decodeString(929116511, 929111692, -929108130) + ClientId.current
          // UNDISPATCHED runs the body in the caller's thread up to its first suspension point
          // instead of first waiting for an EDT dispatch.
          BackendPatchEngineHost.getInstance(appSession).scope.launch(Dispatchers.EDT + ClientId.coroutineContext(), start = CoroutineStart.UNDISPATCHED) {
            val engineSession = appSession.engine.openAccumulatingSession(true, operationDetails, appSession)
            // This lifetime bounds the suppression below, which stays active until terminate is
            // called.
            val definition = LifetimeDefinition()
            try {
              BackendMarkupSuppressors.getInstance(appSession).getGlobalSuppressor().suppress(definition.lifetime, operationDetails)
              // Suspends until the engine session completes; the finally block then terminates the
              // lifetime even on cancellation or an exception, lifting the suppression.
              engineSession.session.awaitCompleted()
            }
            finally {
              definition.terminate()
            }
          }
          // Makes the runCatching result Unit rather than the launched Job.
          Unit
        }.getOrLogException(logger<ClientSessionsManager>())
      }
    }
  }

  override fun commandFinished(event: CommandEvent) {
    application.service<ClientSessionsManager>().getSessions(ClientKind.REMOTE).forEach { session ->
      ClientId.withClientId(session.clientId) {
        runCatching {
          val appSession = session as ClientAppSession
          // Uses appSession.clientId, while the start label used ClientId.current, which
          // withClientId had set to session.clientId.
          appSession.engine.closeCurrentSession(decodeString(-791928157, 791928707, 791936184) + event.commandName +
                                                decodeString(-791928158, -791905039, 791936184) + appSession.clientId)
        }.getOrLogException(logger<ClientSessionsManager>())
      }
    }
  }

  companion object {
    /**
     * Indexed by j % 7, so its seven entries repeat across a chunk's characters.
     */
    private val KEY_TABLE_A = intArrayOf(126, 120, 59, 97, 39, 75, 97)

    /**
     * Has 256 entries, indexed by a character code masked to 0..255.
     */
    private val SWITCH_KEYS = intArrayOf(178, 94, 214, 134, 215, 155, 57, 148, 187, 194, 9, 131, 162, 63, 255, 213, 156, 119, 3, 31, 182, 183, 33, 86, 62, 175, 238, 109, 26, 223, 10, 50, 46, 248, 84, 127, 54, 43, 209, 184, 173, 38, 78, 25, 224, 136, 69, 64, 42, 166, 110, 150, 73, 245, 48, 137, 5, 212, 240, 252, 23, 204, 234, 11, 138, 218, 68, 124, 196, 36, 200, 56, 253, 15, 146, 29, 6, 65, 168, 154, 179, 189, 18, 81, 41, 198, 51, 164, 142, 174, 205, 157, 243, 80, 70, 27, 13, 102, 230, 222, 75, 28, 202, 76, 53, 47, 118, 121, 195, 228, 103, 254, 220, 97, 21, 123, 201, 85, 108, 199, 129, 221, 82, 251, 4, 67, 16, 35, 59, 144, 229, 241, 235, 237, 133, 197, 122, 153, 104, 132, 60, 111, 140, 30, 98, 181, 176, 149, 160, 17, 74, 242, 39, 44, 61, 226, 55, 217, 91, 120, 2, 12, 233, 19, 20, 151, 239, 93, 141, 219, 101, 159, 246, 71, 130, 107, 207, 14, 32, 90, 22, 112, 49, 203, 115, 126, 170, 167, 152, 225, 113, 24, 169, 96, 114, 208, 216, 95, 83, 161, 145, 139, 106, 206, 117, 172, 7, 165, 236, 177, 135, 45, 58, 227, 191, 1, 52, 143, 231, 249, 8, 100, 87, 180, 158, 128, 125, 190, 34, 193, 188, 72, 0, 232, 116, 186, 79, 244, 66, 185, 247, 89, 105, 192, 250, 147, 210, 211, 171, 37, 163, 92, 40, 88, 99, 77)

    /**
     * Holds the unpacked but still masked entries; cache holds the fully decoded ones, and every
     * offset must fall within these 18 slots.
     */
    private val strings = arrayOfNulls<String>(18)
    private val cache = arrayOfNulls<String>(18)

    init {
      // The second call starts at the count the first returned, so its entries follow the first's
      // without a gap.
      val next = unpack("", 5, 106, 0)
      unpack("", 24, 104, next)
    }

    // Splits a packed string into length-prefixed chunks, unmasks each chunk and stores it in the table.
    private fun unpack(packed: String, firstLength: Int, key: Int, start: Int): Int {
      var count = start
      // Starts at -1 because the increment at the top of the loop also skips each length
      // character; the first chunk has no length prefix and begins at 0.
      var position = -1
      var length = firstLength
      while (true) {
        position++
        val chars = packed.substring(position, position + length).toCharArray()
        for (j in chars.indices) {
          // XOR with the combined key applies the mask; the same step applied again would restore
          // the input.
          chars[j] = (chars[j].code xor (key xor KEY_TABLE_A[j % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) return count
        length = packed[position].code
      }
    }

    // Decodes a table entry on first use and caches the result.
    private fun decodeString(indexKey: Int, charKey: Int, salt: Int): String {
      val keyC = indexKey xor salt xor -8693
      // Only the low 16 bits are kept as the table index.
      val offset = keyC and 0xFFFF
      if (cache[offset] == null) {
        val text = strings[offset]!!
        val lengthKey = SWITCH_KEYS[text[0].code and 0xFF]
        val keyBase1 = ((charKey xor salt) and 0xFF) - lengthKey
        // Wraps a negative difference back into 0..255, so -3 becomes 253.
        var current1 = if (keyBase1 < 0) keyBase1 + 256 else keyBase1
        val keyBase2 = (((charKey xor salt) and 0xFFFF) ushr 8) - lengthKey
        var current2 = if (keyBase2 < 0) keyBase2 + 256 else keyBase2
        val chars = CharArray(text.length)
        for (index in text.indices) {
          val current = text[index]
          // Even and odd positions use two separate key streams.
          chars[index] = if (index % 2 == 0) {
            val value = current.code xor current1
            // Rotates the 8-bit key left by 5, mixes in the decoded value and masks it to 8 bits,
            // so each key depends on earlier output and characters must be decoded in order.
            current1 = ((current1 shl 5) or (current1 ushr 3)) xor value and 0xFF
            value.toChar()
          } else {
            val value = current.code xor current2
            current2 = ((current2 shl 5) or (current2 ushr 3)) xor value and 0xFF
            value.toChar()
          }
        }
        val decoded = String(chars)
        // Interned and cached, so later calls with the same offset skip decoding.
        cache[offset] = decoded.intern()
      }
      return cache[offset] as String
    }
  }
}
