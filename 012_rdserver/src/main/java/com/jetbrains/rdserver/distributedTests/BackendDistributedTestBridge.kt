/*
 * Synchronizes pending protocol events with every remote client session, one session at a time.
 * For each session it works out which client id string should be current, installs it through
 * ClientIdPropagation, calls that session's BackendDistributedTestHost, and restores the previous
 * value in a finally block. A failure in one session's host is logged and does not stop the loop
 * over the remaining sessions. A private companion holds a table of masked message strings,
 * unpacked at class init and unmasked lazily the first time trace logging asks for one.
 */
package com.jetbrains.rdserver.distributedTests

import com.intellij.codeWithMe.ClientId
import com.intellij.concurrency.client.ClientIdPropagation
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.remoteDev.tests.DistributedTestBridge
import com.intellij.util.application
import org.jetbrains.annotations.ApiStatus

/**
 * Implements DistributedTestBridge on the backend by fanning each sync call out to the per-session
 * test hosts.
 */
@ApiStatus.Internal
class BackendDistributedTestBridge : DistributedTestBridge {
  override suspend fun syncProtocolEvents() {
    // Only the low 32 bits of this value are used, as the salt passed to decryptString.
    val stringKey = 59125978870197L

    val kind = ClientKind.REMOTE
    // Only REMOTE sessions are requested, so other kinds are never synced here; with no sessions
    // the method returns without doing anything.
    for (session in application.service<ClientSessionsManager>().getSessions(kind)) {
      val clientId = session.clientId
      val sessionsManager = ClientId.getCachedService()
      // Without a cached service, the host is synced with the propagated client id left untouched,
      // and the loop moves on to the next session.
      if (sessionsManager == null) {
        runCatching {
          // The cast or the sync may throw; runCatching catches any Throwable and the logger
          // records it, so the next session still runs.
          BackendDistributedTestHost.getInstance(session as ClientAppSession).syncProtocolEvents()
        }.getOrLogException(Logger.getInstance(ClientSessionsManager::class.java))
        continue
      }
      // The id to propagate is chosen in order: an id the manager reports invalid becomes null, a
      // null id stays null, a fake local id maps to the real local id's value, and any other id
      // passes through as its own value.
      val sessionClientId = if (clientId != null && !sessionsManager.isValid(clientId)) {
        val clientIdLogger = ClientId.clientIdLogger
        // The trace check keeps the table lookup and string building from running unless trace
        // logging is on.
        if (clientIdLogger.isTraceEnabled) {
          // The message is built from two table entries with the client id between them, followed
          // by a new Throwable.
          clientIdLogger.trace(decryptString(-1459071240 - -4460, 1459071240 + 9741, stringKey.toInt()) + clientId +
                               decryptString(-1459071240 - -4461, 1459071240 + 1123, stringKey.toInt()) +
                               Throwable().fillInStackTrace())
        }
        null
      }
      else if (clientId == null) null
      else if (ClientId.isFakeLocalId(clientId)) ClientId.localId.value
      else clientId.value

      // The previous value is saved so the finally block can put it back even when the sync
      // throws.
      val originalProperty = ClientIdPropagation.getCurrentClientIdString()
      try {
        ClientIdPropagation.setCurrentClientIdString(sessionClientId)
        runCatching {
          BackendDistributedTestHost.getInstance(session as ClientAppSession).syncProtocolEvents()
        }.getOrLogException(Logger.getInstance(ClientSessionsManager::class.java))
      } finally {
        // Restoring on every iteration keeps one session's id from carrying over into the next
        // session or back to the caller.
        ClientIdPropagation.setCurrentClientIdString(originalProperty)
      }
    }
  }

  private companion object {
    /**
     * Holds the masked entries filled during class init, indexed the same way as decryptedStrings.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Caches the unmasked form of each entry; a slot stays null until decryptString first asks for
     * it.
     */
    private val decryptedStrings: Array<String?>

    /**
     * Both unpack calls fill one 7-slot array; the second starts at the count returned by the
     * first, so its entries follow the first call's entries.
     */
    init {
      val strings = arrayOfNulls<String>(7)
      val count = unpackStrings("", '\u0010'.code, 40, strings, 0)
      unpackStrings("", 'Q'.code, 12, strings, count)
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(7)
    }

    // Splits length-prefixed chunks out of the packed data and unmasks each one.
    private fun unpackStrings(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // The first chunk's length is firstLength; after each chunk, the next char of data gives the
      // following chunk's length, and the loop returns the next free slot index once offset
      // reaches the end of data.
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (position in chars.indices) {
          // Each char is XORed with key combined with a mask that depends on its position, so
          // equal chars at different positions unmask differently.
          chars[position] = (chars[position].code xor (key xor chunkMask(position))).toChar()
        }
        // Interning makes equal unpacked strings share one instance.
        target[count++] = String(chars).intern()
        offset += length
        if (offset >= data.length) {
          return count
        }
        length = data[offset].code
        offset++
      }
    }

    /**
     * The mask repeats every 7 positions; position is never negative here, so the remainder stays
     * in 0..6.
     */
    private fun chunkMask(position: Int): Int = when (position % 7) {
      0 -> 71
      1 -> 55
      2 -> 68
      3 -> 32
      4 -> 92
      5 -> 104
      else -> 69
    }

    // Decrypts the table entry selected by id and salt once and caches the result.
    private fun decryptString(id: Int, seed: Int, salt: Int): String {
      // The id and salt are XORed with a constant and cut to 16 bits to give the table index.
      val index = (id xor salt xor 0xffffd9d3.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first char, passed through the substitution table, is subtracted
        // from both starting keys.
        val shift = substitution(chars[0].code and 0xff)
        val mixed = seed xor salt
        // The even key starts from the low byte of seed xor salt, and the odd key from the next
        // byte. Each is wrapped back into 0..255 when the subtraction goes negative; for example,
        // a low byte of 10 with a shift of 30 gives -20, which wraps to 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          // Even and odd positions use separate keys. After each char, its key is rotated right by
          // 3 within 8 bits and XORed with the char just decoded, so each output depends on every
          // earlier char of the same parity.
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      // Later calls with the same index skip the work above and return this cached string.
      return decryptedStrings[index]!!
    }

    /**
     * Maps a byte value to another byte value. The call site masks its argument with 0xff, so only
     * the listed cases and 255 (the else branch) can occur.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 71
      1 -> 77
      2 -> 154
      3 -> 204
      4 -> 45
      5 -> 93
      6 -> 205
      7 -> 167
      8 -> 15
      9 -> 165
      10 -> 73
      11 -> 112
      12 -> 244
      13 -> 185
      14 -> 106
      15 -> 223
      16 -> 241
      17 -> 187
      18 -> 161
      19 -> 61
      20 -> 116
      21 -> 254
      22 -> 43
      23 -> 84
      24 -> 40
      25 -> 54
      26 -> 226
      27 -> 152
      28 -> 29
      29 -> 178
      30 -> 175
      31 -> 91
      32 -> 255
      33 -> 148
      34 -> 35
      35 -> 179
      36 -> 85
      37 -> 107
      38 -> 6
      39 -> 126
      40 -> 133
      41 -> 136
      42 -> 80
      43 -> 157
      44 -> 113
      45 -> 27
      46 -> 197
      47 -> 97
      48 -> 89
      49 -> 138
      50 -> 150
      51 -> 53
      52 -> 164
      53 -> 118
      54 -> 250
      55 -> 222
      56 -> 117
      57 -> 67
      58 -> 212
      59 -> 110
      60 -> 96
      61 -> 23
      62 -> 111
      63 -> 101
      64 -> 220
      65 -> 49
      66 -> 37
      67 -> 224
      68 -> 201
      69 -> 66
      70 -> 86
      71 -> 4
      72 -> 181
      73 -> 87
      74 -> 123
      75 -> 169
      76 -> 242
      77 -> 156
      78 -> 26
      79 -> 103
      80 -> 245
      81 -> 78
      82 -> 203
      83 -> 233
      84 -> 21
      85 -> 183
      86 -> 19
      87 -> 135
      88 -> 189
      89 -> 72
      90 -> 159
      91 -> 55
      92 -> 3
      93 -> 70
      94 -> 42
      95 -> 95
      96 -> 25
      97 -> 209
      98 -> 60
      99 -> 88
      100 -> 163
      101 -> 237
      102 -> 1
      103 -> 5
      104 -> 227
      105 -> 115
      106 -> 225
      107 -> 140
      108 -> 249
      109 -> 228
      110 -> 20
      111 -> 122
      112 -> 7
      113 -> 94
      114 -> 47
      115 -> 69
      116 -> 149
      117 -> 137
      118 -> 211
      119 -> 48
      120 -> 162
      121 -> 171
      122 -> 74
      123 -> 105
      124 -> 194
      125 -> 192
      126 -> 238
      127 -> 39
      128 -> 22
      129 -> 193
      130 -> 14
      131 -> 50
      132 -> 56
      133 -> 30
      134 -> 195
      135 -> 210
      136 -> 176
      137 -> 219
      138 -> 202
      139 -> 62
      140 -> 182
      141 -> 98
      142 -> 57
      143 -> 83
      144 -> 10
      145 -> 243
      146 -> 229
      147 -> 235
      148 -> 34
      149 -> 134
      150 -> 158
      151 -> 168
      152 -> 99
      153 -> 240
      154 -> 207
      155 -> 253
      156 -> 142
      157 -> 82
      158 -> 200
      159 -> 239
      160 -> 120
      161 -> 146
      162 -> 0
      163 -> 2
      164 -> 9
      165 -> 64
      166 -> 170
      167 -> 75
      168 -> 151
      169 -> 196
      170 -> 132
      171 -> 214
      172 -> 217
      173 -> 174
      174 -> 38
      175 -> 108
      176 -> 246
      177 -> 177
      178 -> 190
      179 -> 128
      180 -> 58
      181 -> 172
      182 -> 160
      183 -> 231
      184 -> 92
      185 -> 121
      186 -> 63
      187 -> 65
      188 -> 79
      189 -> 139
      190 -> 12
      191 -> 216
      192 -> 24
      193 -> 251
      194 -> 13
      195 -> 131
      196 -> 198
      197 -> 119
      198 -> 127
      199 -> 184
      200 -> 221
      201 -> 232
      202 -> 147
      203 -> 31
      204 -> 17
      205 -> 8
      206 -> 52
      207 -> 18
      208 -> 141
      209 -> 41
      210 -> 230
      211 -> 144
      212 -> 155
      213 -> 68
      214 -> 215
      215 -> 104
      216 -> 16
      217 -> 173
      218 -> 234
      219 -> 11
      220 -> 247
      221 -> 124
      222 -> 114
      223 -> 90
      224 -> 44
      225 -> 143
      226 -> 100
      227 -> 199
      228 -> 166
      229 -> 102
      230 -> 76
      231 -> 252
      232 -> 33
      233 -> 206
      234 -> 109
      235 -> 188
      236 -> 236
      237 -> 81
      238 -> 28
      239 -> 32
      240 -> 129
      241 -> 248
      242 -> 180
      243 -> 145
      244 -> 36
      245 -> 59
      246 -> 191
      247 -> 186
      248 -> 51
      249 -> 213
      250 -> 153
      251 -> 208
      252 -> 46
      253 -> 130
      254 -> 125
      else -> 218
    }
  }
}
