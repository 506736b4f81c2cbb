/*
 * Drives a guest's connection to a host. connect prepares the connection service for the server
 * URI and then launches a fingerprint write in that service's scope. runConnection stores the user
 * name and then loops over ProtocolConnector attempts until it is cancelled or a fatal failure
 * escapes. The callback of each attempt reports a lifecycle event: a guest connection on the first
 * attempt and a reconnection after that, both carrying ping readings. Log texts and fallback
 * values come from an encoded string table in the companion, which decrypt decodes on first use
 * and caches per slot.
 */
package com.jetbrains.thinclient.connection2

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.rd.fingerprint.ClientFingerprint
import com.jetbrains.rd.fingerprint.FingerprintJsonManager
import com.jetbrains.rd.platform.codeWithMe.client.ConnectionService
import com.jetbrains.thinclient.connection2.ConnectionFailure
import com.jetbrains.rd.platform.codeWithMe.client.errors.FatalConnectionFailure
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.thinclient.connection.ConnectionInfo
import com.jetbrains.thinclient.connection.FingerprintIdProvider
import com.jetbrains.thinclient.connection.ProtocolConnectionData
import com.jetbrains.thinclient.connection.ProtocolConnector
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GuestConnection(private val hostName: String, private val serverUri: URI) :
  ObfuscationSupport {

  /**
   * Decoded once per instance; the companion's init has already filled the encoded table, because
   * the companion is set up before any instance exists.
   */
  private val logTag = decrypt(-2034239964, -2034260530, 32936069935535L.toInt())

  override fun getLogTag(): String {
    return logTag
  }

  /**
   * prepare finishes before the launch, so the fingerprint write never starts earlier. The
   * launched job is not awaited, so connect can return before the fingerprint is written.
   */
  override suspend fun connect() {
    service<ConnectionService>().prepare(this.serverUri)
    // The session fingerprint is written in the service's scope
    service<ConnectionService>().scope.launch { writeFingerprint(serverUri) }
  }

  /**
   * Never returns normally. The user name is stored before the first attempt, and coroutineScope
   * ties the retry loop to the caller's job.
   */
  suspend fun runConnection(connectionInfoFlow: StateFlow<ConnectionInfo>, userName: String): Nothing {
    LocalUserSettings.setUserName(userName)
    coroutineScope {
      awaitConnection(connectionInfoFlow)
    }
  }

  // Keeps reconnecting until cancelled or a fatal failure is thrown
  private suspend fun awaitConnection(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing {
    // One key is shared by every decrypt call in this loop; decrypt combines it with each id to
    // pick a table slot.
    val key = 136366485995090L.toInt()
    // False only for the first attempt. It becomes true once any attempt ends without leaving the
    // loop, so later callbacks report reconnections.
    var isReconnect = false
    while (true) {
      // Checked before each attempt, so a cancelled caller leaves with CancellationException
      // instead of starting another connection.
      coroutineContext.ensureActive()
      try {
        bridgeAwaitConnection(connectionInfoFlow, isReconnect)
      } catch (e: FatalConnectionFailure) {
        LOG.info(decrypt(1274329553, -1274344345, key) + e.message + decrypt(1274329552, -1274329148, key))
        throw e
      } catch (e: ConnectionFailure) {
        LOG.info(decrypt(1274329559, 1274325849, key) + e.message + decrypt(1274329558, 1274318948, key))
      } catch (e: CancellationException) {
        LOG.info(decrypt(1274329557, 1274336934, key))
        throw e
      } catch (e: Throwable) {
        LOG.error(decrypt(1274329556, -1274315851, key), e)
      }
      isReconnect = true
    }
  }

  /**
   * Runs one attempt. The callback receives the data of the established connection and logs it
   * with this attempt's isReconnect; its second argument is ignored.
   */
  private suspend fun bridgeAwaitConnection(
    connectionInfoFlow: StateFlow<ConnectionInfo>,
    isReconnect: Boolean,
  ) {
    ProtocolConnector.connect(connectionInfoFlow, isReconnect) { protocolConnectionData, _ ->
      logConnected(isReconnect, protocolConnectionData)
    }
  }

  /**
   * If FingerprintIdProvider.getId throws, runCatching substitutes a decoded fallback token, so a
   * fingerprint is still built from the URI and written.
   */
  private fun writeFingerprint(serverUrl: URI) {
    val token = runCatching { FingerprintIdProvider.getId() }
      .getOrElse { decrypt(883481667, -883488977, 47606300974043L.toInt()) }
    val fingerprint = ClientFingerprint.from(serverUrl, token)
    FingerprintJsonManager().writeSessionFingerprint(fingerprint)
  }

  /**
   * Picks the lifecycle event by isReconnect. A reconnection records the session id and both
   * pings; a first connection also records the protocol and SSL protocol. Both ping values are
   * read at callback time and converted with toInt.
   */
  private fun logConnected(
    isReconnect: Boolean,
    protocolConnectionData: ProtocolConnectionData,
  ) {
    val sessionInfo = protocolConnectionData.getConnectionInfo().getSessionId()
    val pingTracker = protocolConnectionData.getPingTracker()
    if (isReconnect) {
      CodeWithMeLifecycleLogger.onReconnection(
        sessionInfo,
        pingTracker.pingDirect.value.toInt(),
        pingTracker.pingUiThread.value.toInt(),
      )
    }
    else {
      CodeWithMeLifecycleLogger.onGuestConnected(
        sessionInfo,
        protocolConnectionData.getConnectionInfo().getProtocol(),
        protocolConnectionData.getConnectionInfo().getSslProtocol(),
        pingTracker.pingDirect.value.toInt(),
        pingTracker.pingUiThread.value.toInt(),
      )
    }
  }

  companion object {
    /**
     * Holds the encoded entries built by init, indexed by the slot that decrypt computes.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache of decoded entries, the same size as encryptedStrings; a null entry means that slot
     * has not been decoded yet.
     */
    private val decryptedStrings: Array<String?>

    // Builds the table of encoded strings from length-prefixed chunks
    init {
      // Each decoded chunk fills the next of the 19 slots, in order, through count.
      val strings = arrayOfNulls<String>(19)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = 8
      var position = -1
      var seed = 107
      var lastBlock = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The mask cycles with period seven over the chunk index j and is xored with the block's
          // seed, so equal characters decode differently at different positions.
          val mask = when (j % 7) {
            0 -> 28; 1 -> 114; 2 -> 97; 3 -> 14; 4 -> 39; 5 -> 4
            else -> 31
          }
          chars[j] = (chars[j].code xor (seed xor mask)).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        // The character right after a chunk gives the next chunk's length; the increment at the
        // top of the loop then steps past it.
        if (position < length) {
          chunkLength = data[position].code
        }
        else if (!lastBlock) {
          data = ""
          length = data.length
          chunkLength = 9
          position = -1
          seed = 35
          lastBlock = true
        }
        else {
          break
        }
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(19)
    }

    private val LOG: Logger = Logger.getInstance(Companion::class.java)

    // Decodes and caches an entry of the encoded string table
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of id xor key xor a fixed constant. Callers' id and key pairs
      // must land inside the 19 entries, or the array access throws.
      val slot = (id xor key xor 0x4789) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded character selects a shift from this fixed table. Both
        // running keys below start from that shift.
        val shift = when (chars[0].code and 0xff) {
          0 -> 56; 1 -> 63; 2 -> 38; 3 -> 203; 4 -> 174; 5 -> 62; 6 -> 244; 7 -> 239
          8 -> 112; 9 -> 7; 10 -> 3; 11 -> 223; 12 -> 170; 13 -> 237; 14 -> 22; 15 -> 65
          16 -> 196; 17 -> 34; 18 -> 98; 19 -> 89; 20 -> 49; 21 -> 16; 22 -> 205; 23 -> 121
          24 -> 18; 25 -> 213; 26 -> 171; 27 -> 68; 28 -> 235; 29 -> 84; 30 -> 179; 31 -> 88
          32 -> 251; 33 -> 123; 34 -> 69; 35 -> 125; 36 -> 252; 37 -> 142; 38 -> 250; 39 -> 209
          40 -> 40; 41 -> 93; 42 -> 146; 43 -> 198; 44 -> 190; 45 -> 162; 46 -> 233; 47 -> 192
          48 -> 35; 49 -> 104; 50 -> 152; 51 -> 12; 52 -> 113; 53 -> 129; 54 -> 163; 55 -> 47
          56 -> 243; 57 -> 120; 58 -> 180; 59 -> 77; 60 -> 122; 61 -> 137; 62 -> 42; 63 -> 245
          64 -> 143; 65 -> 241; 66 -> 52; 67 -> 19; 68 -> 197; 69 -> 79; 70 -> 74; 71 -> 231
          72 -> 43; 73 -> 119; 74 -> 184; 75 -> 26; 76 -> 86; 77 -> 91; 78 -> 253; 79 -> 249
          80 -> 130; 81 -> 166; 82 -> 224; 83 -> 57; 84 -> 45; 85 -> 114; 86 -> 183; 87 -> 48
          88 -> 228; 89 -> 230; 90 -> 108; 91 -> 99; 92 -> 141; 93 -> 161; 94 -> 5; 95 -> 255
          96 -> 149; 97 -> 76; 98 -> 210; 99 -> 4; 100 -> 218; 101 -> 83; 102 -> 75; 103 -> 95
          104 -> 229; 105 -> 131; 106 -> 116; 107 -> 23; 108 -> 208; 109 -> 41; 110 -> 172; 111 -> 144
          112 -> 150; 113 -> 147; 114 -> 145; 115 -> 67; 116 -> 186; 117 -> 32; 118 -> 195; 119 -> 177
          120 -> 82; 121 -> 246; 122 -> 135; 123 -> 242; 124 -> 226; 125 -> 164; 126 -> 78; 127 -> 36
          128 -> 107; 129 -> 28; 130 -> 194; 131 -> 1; 132 -> 96; 133 -> 17; 134 -> 106; 135 -> 100
          136 -> 127; 137 -> 212; 138 -> 168; 139 -> 167; 140 -> 148; 141 -> 176; 142 -> 182; 143 -> 39
          144 -> 11; 145 -> 71; 146 -> 29; 147 -> 24; 148 -> 181; 149 -> 200; 150 -> 138; 151 -> 140
          152 -> 101; 153 -> 102; 154 -> 92; 155 -> 201; 156 -> 124; 157 -> 169; 158 -> 80; 159 -> 20
          160 -> 103; 161 -> 220; 162 -> 254; 163 -> 232; 164 -> 219; 165 -> 109; 166 -> 85; 167 -> 188
          168 -> 55; 169 -> 10; 170 -> 236; 171 -> 117; 172 -> 66; 173 -> 9; 174 -> 81; 175 -> 157
          176 -> 111; 177 -> 13; 178 -> 46; 179 -> 133; 180 -> 58; 181 -> 60; 182 -> 207; 183 -> 202
          184 -> 61; 185 -> 155; 186 -> 214; 187 -> 215; 188 -> 64; 189 -> 94; 190 -> 136; 191 -> 139
          192 -> 118; 193 -> 185; 194 -> 90; 195 -> 126; 196 -> 8; 197 -> 158; 198 -> 27; 199 -> 191
          200 -> 175; 201 -> 234; 202 -> 248; 203 -> 156; 204 -> 204; 205 -> 44; 206 -> 153; 207 -> 72
          208 -> 2; 209 -> 240; 210 -> 187; 211 -> 97; 212 -> 238; 213 -> 222; 214 -> 225; 215 -> 189
          216 -> 0; 217 -> 173; 218 -> 54; 219 -> 105; 220 -> 160; 221 -> 134; 222 -> 165; 223 -> 30
          224 -> 193; 225 -> 227; 226 -> 206; 227 -> 221; 228 -> 199; 229 -> 110; 230 -> 25; 231 -> 53
          232 -> 21; 233 -> 159; 234 -> 211; 235 -> 15; 236 -> 73; 237 -> 33; 238 -> 70; 239 -> 6
          240 -> 154; 241 -> 51; 242 -> 115; 243 -> 217; 244 -> 37; 245 -> 178; 246 -> 216; 247 -> 128
          248 -> 247; 249 -> 14; 250 -> 50; 251 -> 59; 252 -> 31; 253 -> 87; 254 -> 151
          else -> 132
        }
        // The low byte of mixed, minus shift, starts the even-position key; the next byte, minus
        // shift, starts the odd-position key. Each wraps into 0..255; for example, 3 minus a shift
        // of 10 gives -7, which becomes 249.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each character is decoded, its
        // key is rotated right by 3 within a byte and xored with the decoded character, so each
        // output depends on every earlier character of the same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Interned and cached, so later calls for this slot return without decoding again.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
