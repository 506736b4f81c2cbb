/*
 * Runs a client connection in a loop. Each pass opens a connection under a fresh nested lifetime,
 * runs the session callback with the resulting host, and connects again once that callback
 * returns. Connect failures are sorted: some are rethrown at once as specific exceptions, and the
 * rest are logged and retried after a delay, either forever or until a counted budget from the
 * connection options runs out. The companion unpacks a small string table in its init block, and
 * its decoder turns those entries into log text on demand, caching each result. Cancellation of
 * the given scope is checked before each attempt and after each failure.
 */
package com.jetbrains.thinclient.session

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.exitmapping.BundleProvider
import com.jetbrains.thinclient.session.exceptions.ConnectionException
import com.jetbrains.thinclient.session.exceptions.ProtocolException
import com.jetbrains.thinclient.session.exceptions.RecoverableException
import com.jetbrains.thinclient.session.exceptions.ServerErrorException
import com.jetbrains.thinclient.session.exceptions.UnavailableException
import com.jetbrains.thinclient.throttle.ConnectionOptions
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * The constructor arguments are fixed for the loop's whole run: every attempt connects with the
 * same client, settings and config, and every successful connection is handed to the same
 * sessionBlock.
 */
internal class ReconnectLoop(
    private val client: ConnectionSettings,
    private val settings: ClientSettings,
    private val config: ClientConfig,
    private val sessionBlock: suspend (ClientHost) -> Unit,
) {

    suspend operator fun invoke(
        scope: CoroutineScope,
        lifetime: Lifetime
    ) {
        val connectionOptions = this.client.connectionOptions()
        // The attempt budget is read once, outside the loop, and is never reset after a successful
        // session. Failures across several sessions therefore draw on one shared count.
        var count = connectionOptions.attemptCount()
        while (true) {
            // Throws if the scope was cancelled, so no new attempt starts after cancellation,
            // including right after a session ends.
            scope.coroutineContext.ensureActive()

            // This runs before the connector is built, on every pass, including retries.
            BundleProvider.instance.prepare(
                com.jetbrains.rd.platform.codeWithMe.h.B.a.h as com.jetbrains.rd.platform.codeWithMe.h.B.d
            )

            // Each attempt gets its own child of the caller's lifetime. It is terminated before
            // the retry delay and after a session ends, so whatever an attempt bound to it is
            // released before the next attempt begins.
            val lt = lifetime.createNested()

            val hostInfo = try {
                // A new connector is built for each attempt, bound to that attempt's lifetime, so
                // no connector state carries over between attempts.
                ThinClientConnector(lt, this.settings, this.config).let {
                    it.connect(this.client)
                }
            } catch (e: RecoverableException) {
                // Recoverable failures are not retried here: rethrowing leaves invoke and ends the
                // loop, leaving the decision to the caller.
                throw e
            } catch (e: ErrorHttpResponseException) {
                // An HTTP error response also ends the loop, rewrapped with its presentable
                // message.
                throw ServerErrorException(e.getPresentableMessage())
            } catch (e: Throwable) {
                // The catch-all also catches cancellation thrown from connect. This check rethrows
                // in that case, so a cancelled attempt is neither counted, logged nor retried.
                scope.coroutineContext.ensureActive()

                if (e is IOException) {
                    // Only an IOException whose direct cause is FileNotFoundException is treated
                    // as fatal. Any other IOException falls through to the retry path.
                    val isFileNotFound = e.cause is FileNotFoundException

                    if (isFileNotFound) {
                        throw ProtocolException()
                    }
                }

                // When this is true, the counter is never touched and failures retry without
                // limit.
                val shouldRetry = connectionOptions.retryForever()

                if (!shouldRetry) {
                    // Limited attempts: count down and give up once exhausted
                    count--
                    ThinClientConnector.logger.info(decryptString(
                        -1531290810 - -49206,
                        1531290810 - 49431,
                        STRING_KEY.toInt()) + count)
                    // Example: with an attempt count of 3, failures bring the count to 2, 1 and
                    // then 0, so the third failure throws. The exception reports the configured
                    // count, not the remaining one.
                    if (count <= 0) {
                        throw UnavailableException(client.connectionTarget(), connectionOptions.attemptCount())
                    }
                }

                // Connection failures are logged by message alone. Any other failure is logged
                // with the throwable itself, so its stack trace reaches the log.
                if (e is ConnectionException) {
                    ThinClientConnector.logger.warn(decryptString(
                        -1531290810 - -49207,
                        -1531290810 - -45097,
                        STRING_KEY.toInt()) + e.message + decryptString(
                        -1531290810 - -49208,
                        1531159740 + 62768,
                        STRING_KEY.toInt()))
                } else {
                    ThinClientConnector.logger.warn(decryptString(
                        -1531290810 - -49209,
                        -1531290810 - -46193,
                        STRING_KEY.toInt()), e)
                }
                // Ends the failed attempt's lifetime before waiting, so nothing from it lingers
                // through the delay.
                lt.terminate()
                // The pause between attempts comes from the shared ConnectionOptions instance, not
                // from the per-client options that supply the attempt count and retry mode.
                delay(ConnectionOptions.instance.reconnectDelay().value() as Duration)
                continue
            }

            // coroutineScope waits until sessionBlock and every coroutine it launched have
            // finished. A failure inside the session is outside the try block, so it propagates
            // out of invoke rather than being retried.
            coroutineScope {
                sessionBlock(hostInfo)
            }
            // A session that returns normally leads to a reconnect: its lifetime ends here and the
            // loop starts the next attempt.
            lt.terminate()
        }
    }

    companion object {
        /**
         * encodedStrings holds the segments produced by init, while decodedStrings caches decoder
         * output per index. Both have five slots after init.
         */
        private var encodedStrings = arrayOfNulls<String>(0)
        private var decodedStrings = arrayOfNulls<String>(0)
        /**
         * Only the low 32 bits are used, through toInt() at each decode call.
         */
        private const val STRING_KEY = 13547858094769L

        // Splits the packed source strings into length-prefixed segments and unmasks each one
        init {
            // Holds at most five segments across both passes; index must not exceed this.
            val strings = arrayOfNulls<String>(5)
            var index = 0
            var source = ""
            var sourceLength = "".length
            // The code of this char is used as the first segment length. After that, each
            // segment's length is the code of the char that follows it.
            var segmentLength = '2'.code
            var position = -1
            var segmentKey = 62
            var secondPart = false
            while (true) {
                position++
                val chars = source.substring(position, position + segmentLength).toCharArray()
                var charIndex = 0
                do {
                    // The mask repeats every seven characters and is combined with the pass's
                    // segmentKey by xor, so the same char at different positions unmasks
                    // differently.
                    val mask = when (charIndex % 7) {
                        0 -> 105
                        1 -> 110
                        2 -> 41
                        3 -> 32
                        4 -> 31
                        5 -> 82
                        else -> 46
                    }
                    chars[charIndex] = (chars[charIndex].code xor (segmentKey xor mask)).toChar()
                    charIndex++
                } while (charIndex < chars.size)
                strings[index++] = String(chars).intern()
                position += segmentLength
                // While chars remain, the next length prefix is read and the pass continues from
                // there.
                if (position < sourceLength) {
                    segmentLength = source[position].code
                    continue
                }
                // The flag makes the second pass the last one: after it ends, the loop breaks
                // instead of switching sources again.
                if (secondPart) {
                    break
                }
                // The second pass starts over on another source, with its own first length and
                // segment key. Its segments continue filling the same array after the first pass's
                // entries.
                source = ""
                sourceLength = "".length
                segmentLength = '6'.code
                position = -1
                segmentKey = 37
                secondPart = true
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(5)
        }

        // Decodes the string at the index derived from offset and key, caching the result
        private fun decryptString(offset: Int, length: Int, key: Int): String? {
            // Kotlin infix operators have equal precedence and group left to right, so this is
            // ((offset xor key) xor constant) and 0xffff. The result can be up to 65535, but it
            // must be below 5 to index the arrays.
            val index = offset xor key xor 0xfffff1cd.toInt() and 0xffff
            // Once an index is cached, later calls return the stored string and ignore their
            // length and key arguments.
            if (decodedStrings[index] == null) {
                val charArray = encodedStrings[index]!!.toCharArray()
                // The low byte of the first char selects a seed from a fixed 256-entry table.
                // Value 255 falls to the else branch.
                val seed = when (charArray[0].code and 0xff) {
                    0 -> 226
                    1 -> 208
                    2 -> 14
                    3 -> 61
                    4 -> 23
                    5 -> 32
                    6 -> 193
                    7 -> 89
                    8 -> 111
                    9 -> 12
                    10 -> 105
                    11 -> 186
                    12 -> 167
                    13 -> 245
                    14 -> 10
                    15 -> 188
                    16 -> 2
                    17 -> 152
                    18 -> 81
                    19 -> 52
                    20 -> 181
                    21 -> 119
                    22 -> 106
                    23 -> 169
                    24 -> 122
                    25 -> 251
                    26 -> 137
                    27 -> 171
                    28 -> 248
                    29 -> 70
                    30 -> 13
                    31 -> 249
                    32 -> 168
                    33 -> 15
                    34 -> 47
                    35 -> 252
                    36 -> 231
                    37 -> 148
                    38 -> 16
                    39 -> 107
                    40 -> 211
                    41 -> 29
                    42 -> 177
                    43 -> 3
                    44 -> 129
                    45 -> 4
                    46 -> 114
                    47 -> 142
                    48 -> 250
                    49 -> 139
                    50 -> 201
                    51 -> 239
                    52 -> 198
                    53 -> 79
                    54 -> 184
                    55 -> 26
                    56 -> 203
                    57 -> 210
                    58 -> 40
                    59 -> 194
                    60 -> 116
                    61 -> 63
                    62 -> 234
                    63 -> 170
                    64 -> 0
                    65 -> 82
                    66 -> 206
                    67 -> 165
                    68 -> 237
                    69 -> 94
                    70 -> 59
                    71 -> 220
                    72 -> 98
                    73 -> 136
                    74 -> 25
                    75 -> 102
                    76 -> 110
                    77 -> 53
                    78 -> 163
                    79 -> 254
                    80 -> 88
                    81 -> 27
                    82 -> 127
                    83 -> 43
                    84 -> 196
                    85 -> 18
                    86 -> 133
                    87 -> 45
                    88 -> 38
                    89 -> 113
                    90 -> 6
                    91 -> 130
                    92 -> 51
                    93 -> 36
                    94 -> 157
                    95 -> 84
                    96 -> 138
                    97 -> 215
                    98 -> 236
                    99 -> 185
                    100 -> 199
                    101 -> 179
                    102 -> 216
                    103 -> 230
                    104 -> 101
                    105 -> 190
                    106 -> 64
                    107 -> 160
                    108 -> 56
                    109 -> 219
                    110 -> 154
                    111 -> 108
                    112 -> 166
                    113 -> 100
                    114 -> 20
                    115 -> 149
                    116 -> 31
                    117 -> 209
                    118 -> 41
                    119 -> 121
                    120 -> 189
                    121 -> 91
                    122 -> 9
                    123 -> 150
                    124 -> 33
                    125 -> 123
                    126 -> 21
                    127 -> 143
                    128 -> 90
                    129 -> 7
                    130 -> 117
                    131 -> 187
                    132 -> 125
                    133 -> 104
                    134 -> 5
                    135 -> 131
                    136 -> 175
                    137 -> 77
                    138 -> 85
                    139 -> 134
                    140 -> 213
                    141 -> 109
                    142 -> 60
                    143 -> 8
                    144 -> 126
                    145 -> 46
                    146 -> 135
                    147 -> 214
                    148 -> 86
                    149 -> 62
                    150 -> 183
                    151 -> 71
                    152 -> 49
                    153 -> 202
                    154 -> 55
                    155 -> 233
                    156 -> 227
                    157 -> 161
                    158 -> 30
                    159 -> 132
                    160 -> 48
                    161 -> 191
                    162 -> 244
                    163 -> 164
                    164 -> 35
                    165 -> 95
                    166 -> 93
                    167 -> 173
                    168 -> 50
                    169 -> 192
                    170 -> 151
                    171 -> 66
                    172 -> 225
                    173 -> 34
                    174 -> 156
                    175 -> 242
                    176 -> 247
                    177 -> 115
                    178 -> 176
                    179 -> 97
                    180 -> 54
                    181 -> 80
                    182 -> 96
                    183 -> 218
                    184 -> 182
                    185 -> 141
                    186 -> 72
                    187 -> 229
                    188 -> 235
                    189 -> 118
                    190 -> 57
                    191 -> 243
                    192 -> 92
                    193 -> 140
                    194 -> 11
                    195 -> 74
                    196 -> 19
                    197 -> 238
                    198 -> 158
                    199 -> 178
                    200 -> 197
                    201 -> 223
                    202 -> 159
                    203 -> 221
                    204 -> 112
                    205 -> 240
                    206 -> 195
                    207 -> 153
                    208 -> 228
                    209 -> 204
                    210 -> 83
                    211 -> 224
                    212 -> 128
                    213 -> 44
                    214 -> 146
                    215 -> 253
                    216 -> 217
                    217 -> 17
                    218 -> 103
                    219 -> 144
                    220 -> 172
                    221 -> 42
                    222 -> 76
                    223 -> 124
                    224 -> 155
                    225 -> 1
                    226 -> 67
                    227 -> 75
                    228 -> 200
                    229 -> 69
                    230 -> 58
                    231 -> 241
                    232 -> 87
                    233 -> 65
                    234 -> 28
                    235 -> 222
                    236 -> 212
                    237 -> 205
                    238 -> 99
                    239 -> 22
                    240 -> 162
                    241 -> 232
                    242 -> 246
                    243 -> 145
                    244 -> 73
                    245 -> 147
                    246 -> 207
                    247 -> 24
                    248 -> 78
                    249 -> 68
                    250 -> 120
                    251 -> 37
                    252 -> 180
                    253 -> 174
                    254 -> 39
                    else -> 255
                }
                // The low byte of length xor key drives even positions and the next byte drives
                // odd positions, each offset by the seed.
                val mixed = length xor key
                var evenKey = (mixed and 0xff) - seed
                // Wraps the difference into 0..255. Example: a low byte of 16 and a seed of 200
                // give -184, which becomes 72.
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - seed
                if (oddKey < 0) {
                    oddKey += 256
                }

                // Even and odd positions use separate running keys. After each char, its key is
                // rotated right by 3 within a byte and xored with the char just decoded. Each
                // output therefore depends on all earlier chars of the same parity, so decoding
                // must run in order from index 0.
                for (idx in charArray.indices) {
                    if (idx % 2 == 0) {
                        charArray[idx] = (charArray[idx].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor charArray[idx].code) and 0xff
                    } else {
                        charArray[idx] = (charArray[idx].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor charArray[idx].code) and 0xff
                    }
                }

                // The interned result is stored so that each index is decoded at most once per
                // cache fill.
                decodedStrings[index] = String(charArray).intern()
            }

            return decodedStrings[index]
        }
    }

}
