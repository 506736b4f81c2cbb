/*
 * Turns guest session state changes into a dialog shown on the event dispatch thread.
 * onStateChanged either maps a RequestState's decline reason to a PluginGroupPanel holding an exit
 * code and message and passes it to handleState, or sends a PluginGroupPanel straight to
 * onSessionExit. onSessionExit switches to the EDT with any modality, finds the matching
 * ConnectionCode, and showConnectionDialog picks the notification. Text the class needs comes from
 * decodeString, which decodes entries of a companion array on first use and caches them, so each
 * call must pass the id, salt and seed that select the intended entry.
 */
package com.jetbrains.thinclient.exitmapping

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.CodeWithMePlatformBundle
import com.jetbrains.rd.platform.codeWithMe.connection.state.PluginGroupPanel
import com.jetbrains.rd.platform.codeWithMe.connection.state.RequestState
import com.jetbrains.rd.platform.codeWithMe.connection.state.SessionState
import com.jetbrains.rd.platform.codeWithMe.model.DeclineReason
import com.jetbrains.thinclient.CodeWithMeGuestBundle
import com.jetbrains.thinclient.session.ConnectionCode
import com.jetbrains.thinclient.session.decline.DeclineMessage
import com.jetbrains.thinclient.ui.GuestNotifications
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The coroutine scope is only passed on to SessionHandler; this class supplies the session id and
 * the handling of states and exits.
 */
class GuestSessionController(cs: CoroutineScope) : SessionHandler(cs) {
  /**
   * Built once at construction from a decoded prefix and the client id of the session current at
   * that moment, so it never follows later session changes.
   */
  private val sessionId: String = "${decodeString(-68811750 - -26203, -68811750 - -1985, 50848186600770L.toInt())}${ClientSessionsUtil.getCurrentSession(application).clientId.value}"

  override fun getSessionId(): String = sessionId

  override suspend fun onStateChanged(state: SessionState) {
    // Any other SessionState subtype matches neither branch and is ignored.
    when (state) {
      is RequestState -> {
        // mapState throws for decline reasons it does not handle, so handleState is never reached
        // in that case.
        handleState(mapState(state))
      }
      is PluginGroupPanel -> {
        onSessionExit(state.exitCode, state.message)
      }
    }
  }

  override suspend fun onSessionExit(exitCode: Int, message: String?) {
    // ModalityState.any() lets the dialog appear even while a modal dialog is open;
    // showConnectionDialog asserts the EDT, so this switch must come before it.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // first throws NoSuchElementException when no ConnectionCode has this exit code; if several
      // share one, the first declared wins.
      showConnectionDialog(ConnectionCode.values().first { it.exitCode == exitCode }, message)
    }
  }

  // Shows the dialog for the given connection code; codes without a dialog return or only run onClose.
  private fun showConnectionDialog(connectionCode: ConnectionCode, message: String?, onClose: (() -> Unit)? = null) {
    // Shared by every decodeString call below; both the slot index and the decoding keys depend on
    // it, so changing it breaks every lookup in this method.
    val seed = 125223524484053L.toInt()
    ThreadingAssertions.assertEventDispatchThread()
    when (connectionCode) {
      // These codes show nothing and skip onClose as well.
      ConnectionCode.NO_DIALOG, ConnectionCode.NO_DIALOG_QUICK_JOINER -> return
      // No dialog here, but the callback still runs.
      ConnectionCode.OTHER_CONTROLLER_LAUNCHED, ConnectionCode.CANCELLED -> onClose?.invoke()
      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)
      ConnectionCode.INVALID_JOIN_LINK -> {
        // onClose is neither passed nor called for this code, so a caller's cleanup never runs
        // after an invalid join link.
        Messages.showErrorDialog(CodeWithMeGuestBundle.message(decodeString(541974450 + 17710, 541974450 + (-28812).toChar().code, seed)), CodeWithMeGuestBundle.message(decodeString(541974450 + 17717, -541974450 + -(-24592).toChar().code, seed)))
      }
      ConnectionCode.NO_RETRIES_LEFT -> GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)
      ConnectionCode.NO_CWMS_TO_FIND -> {
        // The session-not-found dialog needs text in message; a null message throws
        // IllegalArgumentException here.
        require(message != null) { decodeString(541974450 + 17716, -541974450 - 28629, seed) }
        GuestNotifications.showSessionNotFoundDialog(message, onClose)
      }
      ConnectionCode.CONNECTION_DECLINED -> GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)
      ConnectionCode.FREE_SESSION_ENDED -> GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)
      ConnectionCode.KICKED_FROM_HOST -> GuestNotifications.showKickedByHostDialog(onClose = onClose)
      ConnectionCode.SESSION_ENDED_BY_HOST -> GuestNotifications.showSessionEndedByHostDialog(message = message, onClose = onClose)
      ConnectionCode.HOST_NOT_RESPONDING -> GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)
      ConnectionCode.CWM_ERROR, ConnectionCode.CONNECTION_ERROR -> {
        // Uses a platform bundle message only when no text came with the exit.
        val msg = message ?: CodeWithMePlatformBundle.message(decodeString(541974450 + 17715, 541974450 + 25471, seed))
        GuestNotifications.showCwmErrorDialog(msg, onClose = onClose)
      }
      else -> error("${getSessionId()}${decodeString(541974450 + 17714, -541974450 - 24566, seed)}$connectionCode")
    }
  }

  /**
   * Only three decline reasons map to a code, each paired with the DeclineMessage text for the
   * same reason; any other reason throws IllegalStateException with the reason appended. For
   * example, UserDeclined becomes a panel with CONNECTION_DECLINED's exit code and its decline
   * text.
   */
  private fun mapState(state: RequestState): PluginGroupPanel {
    val seed = 100083448756567L.toInt()
    val declineReason = state.declineReason
    val (code, msg) = when (declineReason) {
      DeclineReason.UserDeclined -> ConnectionCode.CONNECTION_DECLINED to DeclineMessage(DeclineReason.UserDeclined).message
      DeclineReason.GuestLimitReached -> ConnectionCode.GUEST_LIMIT_REACHED to DeclineMessage(DeclineReason.GuestLimitReached).message
      DeclineReason.OtherControllerLaunched -> ConnectionCode.OTHER_CONTROLLER_LAUNCHED to DeclineMessage(DeclineReason.OtherControllerLaunched).message
      else -> error("${decodeString(-2120843670 - -24575, -2120843670 - -27865, seed)}$declineReason")
    }
    // Only the exit code is kept, so onSessionExit later has to search ConnectionCode values to
    // get the code back.
    return PluginGroupPanel(code.exitCode, msg)
  }

  companion object {
    // Strings are kept encoded and decoded on first use.
    private val encodedStrings: Array<String?>
    /**
     * Parallel to encodedStrings slot for slot; a null slot means that entry has not been decoded
     * yet.
     */
    private val decodedStrings: Array<String?>

    init {
      // Nine slots, filled in order as the loop below cuts chunks.
      val strings = arrayOfNulls<String>(9)
      var count = 0
      var data = ""
      var key = 100
      var chunkLength = 2
      var position = -1
      var secondPart = false
      // Runs over two parts. Each part is cut into chunks: the first chunk length is preset, and
      // each later length is read from the character just after the previous chunk.
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask repeats every seven positions and is combined with the part's key, so
          // position 7 uses the same mask as position 0.
          val mask = when (index % 7) {
            0 -> 63
            1 -> 77
            2 -> 58
            3 -> 5
            4 -> 17
            5 -> 85
            else -> 20
          }
          // For example, with key 100 at index 0 the character is XORed with 100 xor 63 = 91.
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        // Leaves position on the length character of the next chunk; the increment at the loop top
        // then steps past it.
        position += chunkLength
        if (position < data.length) {
          chunkLength = data[position].code
          continue
        }
        // After the second part the loop ends; otherwise it resets position and switches to the
        // second part's key and first chunk length.
        if (secondPart) {
          break
        }
        secondPart = true
        data = ""
        chunkLength = 30
        key = 21
        position = -1
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(9)
    }

    private fun decodeString(id: Int, salt: Int, seed: Int): String {
      // Only the low 16 bits of id xor seed xor the constant pick the slot, so every call site's
      // id and seed pair must land in 0..8.
      val index = (id xor seed xor 0xffffe736.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the first encoded character, passed through substitution, is subtracted
        // from both starting keys.
        val shift = substitution(chars[0].code and 0xff)
        val mixed = salt xor seed
        // The low byte of salt xor seed starts the key for even positions and the next byte starts
        // the odd one; each is wrapped into 0..255, so a low byte of 10 with a shift of 24 gives
        // 10 - 24 + 256 = 242.
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor even).toChar()
            // The key is rotated right by three within a byte and mixed with the decoded
            // character, for example 1 becomes 32 before mixing; every character therefore depends
            // on all earlier ones of the same parity, and decoding must start at index 0.
            even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so later calls for the same slot return this instance without
        // decoding again.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * Maps a byte value to another value in 0..255; any input outside 0..254 falls through to 20.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 24
      1 -> 171
      2 -> 186
      3 -> 243
      4 -> 29
      5 -> 161
      6 -> 3
      7 -> 85
      8 -> 54
      9 -> 108
      10 -> 42
      11 -> 218
      12 -> 68
      13 -> 101
      14 -> 109
      15 -> 175
      16 -> 176
      17 -> 76
      18 -> 83
      19 -> 240
      20 -> 197
      21 -> 170
      22 -> 239
      23 -> 250
      24 -> 251
      25 -> 152
      26 -> 112
      27 -> 92
      28 -> 198
      29 -> 57
      30 -> 201
      31 -> 15
      32 -> 61
      33 -> 172
      34 -> 139
      35 -> 210
      36 -> 21
      37 -> 52
      38 -> 124
      39 -> 202
      40 -> 65
      41 -> 255
      42 -> 70
      43 -> 140
      44 -> 45
      45 -> 71
      46 -> 66
      47 -> 142
      48 -> 234
      49 -> 244
      50 -> 148
      51 -> 4
      52 -> 184
      53 -> 146
      54 -> 179
      55 -> 147
      56 -> 144
      57 -> 50
      58 -> 248
      59 -> 167
      60 -> 96
      61 -> 2
      62 -> 137
      63 -> 107
      64 -> 157
      65 -> 168
      66 -> 151
      67 -> 22
      68 -> 75
      69 -> 26
      70 -> 12
      71 -> 231
      72 -> 95
      73 -> 163
      74 -> 127
      75 -> 132
      76 -> 195
      77 -> 155
      78 -> 213
      79 -> 182
      80 -> 40
      81 -> 232
      82 -> 91
      83 -> 181
      84 -> 187
      85 -> 35
      86 -> 87
      87 -> 226
      88 -> 135
      89 -> 14
      90 -> 98
      91 -> 166
      92 -> 233
      93 -> 84
      94 -> 153
      95 -> 222
      96 -> 33
      97 -> 9
      98 -> 55
      99 -> 117
      100 -> 49
      101 -> 185
      102 -> 106
      103 -> 196
      104 -> 156
      105 -> 77
      106 -> 131
      107 -> 7
      108 -> 224
      109 -> 206
      110 -> 162
      111 -> 38
      112 -> 90
      113 -> 72
      114 -> 8
      115 -> 158
      116 -> 119
      117 -> 214
      118 -> 115
      119 -> 160
      120 -> 220
      121 -> 133
      122 -> 88
      123 -> 217
      124 -> 79
      125 -> 17
      126 -> 30
      127 -> 208
      128 -> 16
      129 -> 126
      130 -> 125
      131 -> 99
      132 -> 89
      133 -> 252
      134 -> 169
      135 -> 122
      136 -> 173
      137 -> 203
      138 -> 134
      139 -> 56
      140 -> 114
      141 -> 27
      142 -> 34
      143 -> 0
      144 -> 78
      145 -> 81
      146 -> 59
      147 -> 23
      148 -> 253
      149 -> 215
      150 -> 128
      151 -> 150
      152 -> 247
      153 -> 36
      154 -> 82
      155 -> 199
      156 -> 143
      157 -> 209
      158 -> 51
      159 -> 249
      160 -> 174
      161 -> 31
      162 -> 37
      163 -> 123
      164 -> 230
      165 -> 141
      166 -> 1
      167 -> 100
      168 -> 235
      169 -> 205
      170 -> 80
      171 -> 116
      172 -> 13
      173 -> 254
      174 -> 189
      175 -> 159
      176 -> 113
      177 -> 221
      178 -> 73
      179 -> 145
      180 -> 225
      181 -> 62
      182 -> 207
      183 -> 193
      184 -> 120
      185 -> 130
      186 -> 63
      187 -> 178
      188 -> 11
      189 -> 138
      190 -> 219
      191 -> 180
      192 -> 223
      193 -> 46
      194 -> 149
      195 -> 216
      196 -> 121
      197 -> 229
      198 -> 18
      199 -> 165
      200 -> 43
      201 -> 118
      202 -> 93
      203 -> 41
      204 -> 28
      205 -> 236
      206 -> 105
      207 -> 111
      208 -> 246
      209 -> 227
      210 -> 97
      211 -> 58
      212 -> 211
      213 -> 67
      214 -> 48
      215 -> 74
      216 -> 241
      217 -> 212
      218 -> 94
      219 -> 177
      220 -> 191
      221 -> 102
      222 -> 64
      223 -> 245
      224 -> 188
      225 -> 228
      226 -> 200
      227 -> 32
      228 -> 10
      229 -> 19
      230 -> 129
      231 -> 104
      232 -> 192
      233 -> 242
      234 -> 69
      235 -> 136
      236 -> 164
      237 -> 154
      238 -> 238
      239 -> 60
      240 -> 53
      241 -> 47
      242 -> 103
      243 -> 6
      244 -> 183
      245 -> 25
      246 -> 110
      247 -> 39
      248 -> 86
      249 -> 190
      250 -> 44
      251 -> 5
      252 -> 194
      253 -> 237
      254 -> 204
      else -> 20
    }
  }
}
