/*
 * Holds back patch propagation and backend markup on every other remote client while one client
 * runs an operation. For each remote session other than the initiator, beforeClientOperation
 * starts an EDT coroutine that opens an accumulating session on that client's patch engine and
 * suppresses its markup until that session completes. afterClientOperation must come later with
 * the same session and name: it closes each other client's current engine session and, when
 * ActionTimestamp is enabled, checks engine state. Label texts come from a lazily filled decode
 * cache in the companion.
 */
package com.jetbrains.rdserver.requests

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.runAndLogException
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.daemon.BackendMarkupSuppressors
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PatchEngineBackendClientOperationListener : BackendClientOperationListener {

  override fun beforeClientOperation(session: ClientAppSession, operationName: String) {
    for (clientSession in application.service<ClientSessionsManager>().getSessions(ClientKind.REMOTE)) {
      ClientId.withClientId(clientSession.clientId) {
        // A failure for one client is logged, and the loop goes on with the remaining sessions.
        Logger.getInstance(ClientSessionsManager::class.java).runAndLogException {
          val alienSession = clientSession as ClientAppSession
          // only other clients' sessions are held until the operation completes
          if (alienSession != session) {
            // The same label names the accumulating session and the suppression, so both can be
            // traced to the initiating client and operation.
            val operationDetails = decryptString(1422728497, -1422747820, -1422738565) + session.clientId +
                                   decryptString(1422728496, -1422742077, -1422738565) + operationName
            // With UNDISPATCHED the body runs at once on the calling thread up to its first
            // suspension, so the accumulating session is open before this method returns.
            BackendPatchEngineHost.getInstance(alienSession).scope.launch(Dispatchers.EDT + ClientId.coroutineContext(),
                                                                          CoroutineStart.UNDISPATCHED) {
              val patchPropagationSession = alienSession.engine.openAccumulatingSession(true, operationDetails, session)
              val definition = LifetimeDefinition()
              try {
                val lifetime = definition.lifetime
                BackendMarkupSuppressors.getInstance(alienSession).globalSuppressor.suppress(lifetime, operationDetails)
                // Suspends until the accumulating session reports completion, keeping the markup
                // suppression in force until then.
                patchPropagationSession.session.awaitCompleted()
              }
              finally {
                // Terminating in finally ends the suppression even if the wait fails or the
                // coroutine is cancelled.
                definition.terminate()
              }
            }
          }
        }
      }
    }
  }

  override fun afterClientOperation(session: ClientAppSession, operationName: String) {
    for (clientSession in application.service<ClientSessionsManager>().getSessions(ClientKind.REMOTE)) {
      ClientId.withClientId(clientSession.clientId) {
        Logger.getInstance(ClientSessionsManager::class.java).runAndLogException {
          val alienSession = clientSession as ClientAppSession
          if (alienSession != session) {
            val engine = alienSession.engine
            // The close label is built the same way as the open label: two decoded fragments
            // around the initiator's client id and the operation name.
            engine.closeCurrentSession(decryptString(-829812263, 829797279, 829798280) + session.clientId +
                                       decryptString(-829812285, 829792560, 829798280) + operationName)
          }
        }
      }
    }
    // Verification runs once, after every other client's engine session has been closed.
    if (ActionTimestamp.isEnabled()) {
      verifyPatchEngineState("")
    }
  }

  private companion object {
    // per-position XOR keys of the packed string table
    private val SEGMENT_KEY = intArrayOf(108, 101, 97, 91, 22, 31, 113)

    // substitution table selecting the start key of each string from its first char
    private val CHAR_KEY = intArrayOf(
      195, 67, 229, 72, 84, 53, 135, 128, 175, 8,
      77, 204, 238, 187, 255, 23, 107, 251, 73, 12,
      89, 15, 213, 180, 169, 99, 108, 207, 254, 31,
      197, 2, 0, 39, 173, 161, 13, 105, 47, 240,
      94, 50, 114, 192, 122, 30, 153, 83, 132, 206,
      134, 226, 5, 194, 120, 170, 123, 42, 90, 215,
      75, 191, 115, 124, 232, 98, 184, 171, 60, 136,
      80, 65, 76, 130, 142, 210, 152, 164, 178, 87,
      233, 22, 242, 162, 202, 27, 104, 131, 102, 249,
      109, 93, 214, 174, 219, 217, 97, 167, 193, 95,
      68, 228, 188, 239, 218, 18, 172, 236, 220, 62,
      154, 54, 34, 85, 168, 189, 52, 198, 29, 235,
      11, 36, 88, 216, 237, 196, 16, 186, 205, 117,
      49, 212, 156, 86, 221, 245, 28, 25, 46, 6,
      43, 253, 244, 51, 222, 7, 63, 177, 33, 61,
      55, 227, 150, 247, 121, 200, 45, 182, 66, 183,
      159, 100, 185, 224, 44, 17, 155, 82, 32, 126,
      145, 246, 230, 143, 190, 139, 40, 119, 209, 160,
      158, 133, 78, 20, 179, 69, 19, 157, 147, 137,
      144, 24, 234, 74, 141, 116, 151, 9, 165, 112,
      208, 146, 181, 223, 91, 129, 231, 138, 176, 92,
      57, 58, 166, 243, 211, 140, 56, 250, 148, 4,
      1, 26, 118, 48, 201, 101, 225, 106, 149, 111,
      110, 113, 199, 38, 252, 10, 14, 163, 71, 59,
      3, 103, 127, 203, 37, 21, 41, 70, 79, 125,
      241, 64, 248, 81, 96, 35
    )

    /**
     * Both arrays use the same slot numbering: encodedStrings is filled once in init, and
     * decodedStrings caches each result on first use.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings = arrayOfNulls<String>(18)

    init {
      val strings = arrayOfNulls<String>(18)
      var count = 0
      // two packed blobs of length-prefixed segments, each with its own XOR key
      val blobs = arrayOf("", "")
      // Only the first segment of each blob has its length here; every later length is read from
      // the blob itself.
      val firstLengths = intArrayOf(7, 23)
      val blobKeys = intArrayOf(34, 16)
      for (blobIndex in blobs.indices) {
        val blob = blobs[blobIndex]
        var length = firstLengths[blobIndex]
        var position = 0
        while (true) {
          val chars = blob.substring(position, position + length).toCharArray()
          for (i in chars.indices) {
            // Each char is XORed with its blob's key combined with SEGMENT_KEY at its position in
            // the segment modulo 7.
            chars[i] = (chars[i].code xor (blobKeys[blobIndex] xor SEGMENT_KEY[i % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          position += length
          if (position >= blob.length) break
          // The char right after a segment gives the next segment's length, and position then
          // skips past that prefix char.
          length = blob[position].code
          position++
        }
      }
      encodedStrings = strings
    }

    private fun decryptString(key: Int, seed: Int, salt: Int): String {
      // The same three arguments always yield the same slot, so repeated calls hit the cache.
      val index = (key xor salt xor 0xa640) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The first char is looked up while still encoded, and its table entry is subtracted from
      // both starting keys.
      val shift = CHAR_KEY[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Subtraction wraps into 0..255: a low byte of 10 with a shift of 40 gives -30, then 226.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Each key is rotated right by 3 within 8 bits, then XORed with the char just decoded.
          // For example, key 1 rotates to 32 before the XOR.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decodedStrings[index] = result
      return result
    }
  }
}
