/*
 * Makes writes to a byte channel non-blocking: `write` copies the caller's bytes into an unbounded
 * queue, and a dedicated daemon thread drains that queue and pushes everything queued with one
 * gathering write. Reads and `isOpen` go straight to the wrapped channel. The writer side and the
 * flush thread share the queue and the `failure` reference. Once `failure` holds an error, the
 * flush loop stops and every later `write` rethrows that error. When the lifetime terminates, a
 * pooled task stops the flush thread by joining it with a short wait, then interrupting it, which
 * makes the thread do one final flush.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.intellij.openapi.diagnostic.trace
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.codeWithMe.heartbeat.ProtocolChannel
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.LogLevel
import com.jetbrains.rd.util.getLogger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import tlschannel.NeedsWriteException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * This channel enqueues write requests and flushes it's queue from another thread, so that `write` is non-blocking.
 * Reading is still blocking and should be done from another thread.
 */
class BufferedChannel<T> private constructor(private val lifetime: Lifetime,
                                             private val channelName: String,
                                             private val channel: T,
                                             private val timeout: Long) : ProtocolChannel, ByteChannel where T : ByteChannel, T : GatheringByteChannel {

  /**
   * Built from a decoded prefix joined to the channel name.
   */
  override val name: String = decryptString(-1920757570, 1920756737, 38678554727894L.toInt()) + channelName + ""

  /**
   * Unbounded, so `put` in `write` never waits for space; only the flush thread takes elements
   * out.
   */
  private val queue: BlockingQueue<ByteBuffer> = LinkedBlockingQueue()

  /**
   * Holds the first unexpected write error reported by `onError`, or null; the flush thread reads
   * it to stop looping, and `write` reads it to fail fast.
   */
  private val failure : AtomicReference<Throwable> = AtomicReference()

  private companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Unpacks the obfuscated string table; each entry is prefixed by its length.
    init {
      // Thirty slots, matching the size of `decryptedStrings`, which `decryptString` indexes by
      // slot.
      val strings = arrayOfNulls<String>(30)
      var count = 0
      var data = ""
      var dataLength = data.length
      // The first chunk length and mask apply to the first segment; after it runs out, the second
      // segment restarts with its own length of 20 and mask 72.
      var chunkLength = 8
      var position = -1
      var mask = 35
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var charIndex = 0
        do {
          // Each char is XORed with the segment mask combined with a key that repeats every seven
          // positions.
          val cycleKey = when (charIndex % 7) {
            0 -> 100
            1 -> 61
            2 -> 110
            3 -> 30
            4 -> 77
            5 -> 42
            else -> 69
          }
          chars[charIndex] = (chars[charIndex].code xor (mask xor cycleKey)).toChar()
          charIndex++
        } while (charIndex < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        // While data is left, the char after a chunk gives the next chunk's length, and the
        // position already points at it.
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        // The flag is set on the switch to the second segment, so the loop ends once that segment
        // is used up.
        if (lastPart) break
        data = ""
        dataLength = data.length
        chunkLength = 20
        position = -1
        mask = 72
        lastPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(30)
    }

    // Resolves an obfuscated string constant and caches the result.
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of index xor key xor 0x456b choose the slot, so distinct call
      // arguments can map to the same cached entry.
      val slot = (index xor key xor 0x456b) and 0xffff
      // Each slot is decoded once; later calls return the interned string from the cache.
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded char picks an offset from a fixed table, and both
        // per-parity keys are lowered by it.
        val offset = when (chars[0].code and 0xff) {
          0 -> 220
          1 -> 173
          2 -> 215
          3 -> 24
          4 -> 88
          5 -> 60
          6 -> 16
          7 -> 21
          8 -> 30
          9 -> 54
          10 -> 208
          11 -> 144
          12 -> 135
          13 -> 233
          14 -> 146
          15 -> 4
          16 -> 69
          17 -> 125
          18 -> 68
          19 -> 152
          20 -> 108
          21 -> 184
          22 -> 238
          23 -> 219
          24 -> 23
          25 -> 160
          26 -> 59
          27 -> 229
          28 -> 167
          29 -> 66
          30 -> 53
          31 -> 18
          32 -> 180
          33 -> 121
          34 -> 35
          35 -> 226
          36 -> 117
          37 -> 36
          38 -> 150
          39 -> 92
          40 -> 148
          41 -> 176
          42 -> 65
          43 -> 252
          44 -> 244
          45 -> 5
          46 -> 154
          47 -> 75
          48 -> 223
          49 -> 42
          50 -> 222
          51 -> 236
          52 -> 203
          53 -> 70
          54 -> 137
          55 -> 46
          56 -> 74
          57 -> 216
          58 -> 130
          59 -> 57
          60 -> 159
          61 -> 64
          62 -> 40
          63 -> 183
          64 -> 115
          65 -> 251
          66 -> 91
          67 -> 193
          68 -> 192
          69 -> 9
          70 -> 198
          71 -> 214
          72 -> 13
          73 -> 43
          74 -> 189
          75 -> 217
          76 -> 212
          77 -> 140
          78 -> 240
          79 -> 78
          80 -> 39
          81 -> 174
          82 -> 83
          83 -> 179
          84 -> 87
          85 -> 103
          86 -> 210
          87 -> 80
          88 -> 230
          89 -> 242
          90 -> 133
          91 -> 151
          92 -> 127
          93 -> 139
          94 -> 22
          95 -> 122
          96 -> 209
          97 -> 172
          98 -> 11
          99 -> 143
          100 -> 50
          101 -> 118
          102 -> 85
          103 -> 243
          104 -> 141
          105 -> 19
          106 -> 81
          107 -> 237
          108 -> 95
          109 -> 246
          110 -> 32
          111 -> 38
          112 -> 0
          113 -> 82
          114 -> 185
          115 -> 28
          116 -> 182
          117 -> 155
          118 -> 114
          119 -> 6
          120 -> 136
          121 -> 245
          122 -> 158
          123 -> 76
          124 -> 147
          125 -> 124
          126 -> 239
          127 -> 178
          128 -> 104
          129 -> 99
          130 -> 205
          131 -> 41
          132 -> 15
          133 -> 116
          134 -> 14
          135 -> 107
          136 -> 162
          137 -> 181
          138 -> 29
          139 -> 221
          140 -> 100
          141 -> 84
          142 -> 248
          143 -> 110
          144 -> 225
          145 -> 204
          146 -> 153
          147 -> 231
          148 -> 52
          149 -> 201
          150 -> 187
          151 -> 90
          152 -> 102
          153 -> 58
          154 -> 120
          155 -> 213
          156 -> 161
          157 -> 55
          158 -> 12
          159 -> 250
          160 -> 188
          161 -> 98
          162 -> 77
          163 -> 169
          164 -> 249
          165 -> 63
          166 -> 232
          167 -> 211
          168 -> 228
          169 -> 123
          170 -> 109
          171 -> 56
          172 -> 166
          173 -> 10
          174 -> 113
          175 -> 33
          176 -> 61
          177 -> 170
          178 -> 1
          179 -> 234
          180 -> 163
          181 -> 129
          182 -> 157
          183 -> 72
          184 -> 27
          185 -> 25
          186 -> 47
          187 -> 106
          188 -> 112
          189 -> 186
          190 -> 96
          191 -> 206
          192 -> 200
          193 -> 197
          194 -> 196
          195 -> 126
          196 -> 254
          197 -> 20
          198 -> 8
          199 -> 119
          200 -> 67
          201 -> 7
          202 -> 164
          203 -> 134
          204 -> 207
          205 -> 132
          206 -> 142
          207 -> 44
          208 -> 145
          209 -> 34
          210 -> 253
          211 -> 177
          212 -> 165
          213 -> 128
          214 -> 218
          215 -> 247
          216 -> 49
          217 -> 71
          218 -> 131
          219 -> 191
          220 -> 105
          221 -> 138
          222 -> 97
          223 -> 31
          224 -> 37
          225 -> 62
          226 -> 51
          227 -> 171
          228 -> 235
          229 -> 79
          230 -> 111
          231 -> 190
          232 -> 227
          233 -> 199
          234 -> 3
          235 -> 168
          236 -> 17
          237 -> 175
          238 -> 195
          239 -> 202
          240 -> 156
          241 -> 149
          242 -> 48
          243 -> 194
          244 -> 26
          245 -> 241
          246 -> 94
          247 -> 255
          248 -> 224
          249 -> 45
          250 -> 2
          251 -> 73
          252 -> 101
          253 -> 89
          254 -> 86
          else -> 93
        }
        val mixedKey = seed xor key
        // Even positions start from the low byte of seed xor key minus the offset, wrapped into
        // 0..255; for example, a low byte of 10 with an offset of 15 gives -5, which becomes 251.
        var evenKey = (mixedKey and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // Odd positions start the same way, from the second-lowest byte of seed xor key.
        var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // The key rotates right by 3 within 8 bits and then mixes in the decoded char, so each
            // char depends on all earlier chars of the same parity; a key of 1 rotates to 32
            // before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    // Runs on a pooled thread so that lifetime termination does not block: it waits up to 500 ms,
    // interrupts, waits another 500 ms, and only warns if the thread still runs.
    private fun joinFlushThread(thread: Thread, owner: BufferedChannel<*>) {
      val key = 63499742203934L.toInt()
      try {
        thread.join(500)
        // The interrupt makes `poll` throw `InterruptedException`, which sends the flush thread
        // into its final `flushQueued()` call.
        thread.interrupt()
        thread.join(500)
        if (thread.isAlive) {
          logger.warn(decryptString(-1349282433, -1349265656, key) + owner.channelName +
                      decryptString(-1349282450, 1349284046, key))
        }
      } catch (ex: Throwable) {
        // Any error while joining is logged rather than rethrown, so the executor task never
        // fails.
        getLogger(decryptString(-1349282455, 1349259765, key))
          .log(LogLevel.Error, decryptString(-1349282456, -1349257119, key) + "", ex)
      }
    }
  }

  init {
    // Daemon, so a stuck flush cannot keep the JVM alive; maximum priority helps queued data go
    // out promptly.
    val flushThread = thread(isDaemon = true,
                             name = decryptString(-1920757575, 1920753950, 38678554727894L.toInt()) + channelName,
                             priority = Thread.MAX_PRIORITY) {
      try {
        // The loop ends only when an error is recorded or an interrupt arrives.
        while (failure.get() == null) {
          // `poll` returns null after `timeout` ms with nothing queued, which still calls
          // `flushQueued`; it drains any stragglers and returns early when empty.
          flushQueued(queue.poll(timeout, TimeUnit.MILLISECONDS))
        }
      } catch (ex: InterruptedException) {
        // Last drain after the interrupt, so bytes accepted by `write` before shutdown are still
        // sent when the channel allows.
        flushQueued()
      }
    }
    // Registered only if the lifetime is still alive; the shutdown itself runs on the app
    // executor.
    lifetime.onTerminationIfAlive {
      startFlushThread(flushThread)
    }
  }

  override fun isOpen(): Boolean {
    return channel.isOpen()
  }

  /**
   * Closes only the wrapped channel; the flush thread keeps running until an error or interrupt.
   */
  override fun close() {
    val key = 26033230018970L.toInt()
    logger.trace { decryptString(1433222391, 1433232856, key) + channelName + decryptString(1433222390, -1433219227, key) }
    channel.close()
  }

  override fun read(dst: ByteBuffer): Int {
    return channel.read(dst)
  }

  /**
   * Returns `src.remaining()` as if all bytes were written, even though they are only queued;
   * delivery errors show up on a later call through `failure`.
   */
  override fun write(src: ByteBuffer): Int {
    val key = 79412097820402L.toInt()
    // A closed channel or a dead lifetime takes precedence over a stored failure.
    if (!isOpen() || lifetime.isNotAlive) {
      logger.trace {
        decryptString(-1847467117, -1847483932, key) + channelName +
        decryptString(-1847467118, -1847479294, key) + isOpen() +
        decryptString(-1847467115, 1847464832, key) + lifetime.isAlive
      }
      throw ClosedChannelException()
    }
    val ex = failure.get()
    if (ex != null) {
      logger.trace { decryptString(-1847467117, -1847483932, key) + channelName + decryptString(-1847467116, 1847485698, key) }
      throw ex
    }

    val remaining = src.remaining()
    // An empty source returns 0 and queues nothing, so the flush thread never sees empty buffers
    // from here.
    if (remaining <= 0) return 0
    // Queues a copy of the remaining bytes, so the caller can reuse `src` right away.
    queue.put(ByteBuffer.wrap(src.copyRemaining()))
    logger.trace {
      decryptString(-1847467117, -1847483932, key) + channelName +
      decryptString(-1847467113, 1847461386, key) + remaining +
      decryptString(-1847467114, 1847471102, key)
    }
    return remaining
  }

  /**
   * `firstElement` is what `poll` returned (null after a timeout), so one flush handles that
   * buffer together with everything queued behind it.
   */
  private fun flushQueued(firstElement: ByteBuffer? = null) {
    val key = 67050980860231L.toInt()
    val buffers = mutableListOf<ByteBuffer>()
    if (firstElement != null) {
      buffers += firstElement
    }
    // Moves every element queued so far into the list without blocking; later writes wait for the
    // next round.
    queue.drainTo(buffers)
    if (buffers.isEmpty()) return
    try {
      // The array holds the same buffer objects as the list, so the positions advanced by
      // `channel.write` are visible in the `hasRemaining` checks.
      val buffersArray = buffers.toTypedArray()

      logger.trace {
        // Only computed when trace logging is enabled, because the message is built inside the
        // lambda.
        val size = buffers.sumBy { it.remaining() }
        decryptString(-2048580570, -2048563631, key) + channelName +
        decryptString(-2048580548, 2048570031, key) + size +
        decryptString(-2048580547, 2048564699, key)
      }
      // Gathering writes may send only part of the data, so the call repeats until every buffer is
      // fully consumed.
      while (buffers.any { it.hasRemaining() }) {
        channel.write(buffersArray)
      }
    } catch (ex: ClosedByInterruptException) {
      // Interrupts, a closed channel and the TLS case count as expected shutdown paths: they skip
      // `onError` and so never set `failure`.
      onWriteFailure(ex, buffers)
    } catch (ex: InterruptedException) {
      onWriteFailure(ex, buffers)
    } catch (ex: ClosedChannelException) {
      onWriteFailure(ex, buffers)
    } catch (ex: NeedsWriteException) { // TLS channel may throw
      onWriteFailure(ex, buffers)
    } catch (ex: Throwable) {
      // Only unexpected errors are offered to `onError`, which may record them and stop the flush
      // loop.
      onError(ex)
      onWriteFailure(ex, buffers)
    }
  }

  /**
   * Called once, from the lifetime termination callback set up in `init`.
   */
  internal fun startFlushThread(flushThread: Thread) {
    val key = 79317554069778L.toInt()
    logger.trace { decryptString(-1901935501, -1901951484, key) + channelName + decryptString(-1901935509, 1901935916, key) }
    AppExecutorUtil.getAppExecutorService().execute { joinFlushThread(flushThread, this) }
  }

  /**
   * Logs the error, warns if any buffer still had unsent bytes, and closes the wrapped channel
   * only if it is still open, so repeated failures do not close it again.
   */
  private fun onWriteFailure(ex: Throwable, buffers: List<ByteBuffer>) {
    val key = 13797519882307L.toInt()
    logger.warn(decryptString(2084912418, 2084929365, key) + channelName + decryptString(2084912443, 2084928961, key), ex)
    val remaining = buffers.any { it.hasRemaining() }
    if (remaining) {
      logger.warn(decryptString(2084912418, 2084929365, key) + channelName + decryptString(2084912444, -2084917631, key))
    }
    if (!isOpen()) return
    logger.info(decryptString(2084912418, 2084929365, key) + channelName + decryptString(2084912445, -2084916522, key))
    close()
  }


  private fun onError(ex: Throwable) {
    val key = 108453809937489L.toInt()
    // A message matching this text (ignoring case) is only logged; `failure` stays empty, so
    // flushing goes on and `write` keeps accepting data.
    if (ex.message?.contains(decryptString(1590729004, 1590742355, key), true) == true) {
      logger.warn(decryptString(1590729008, 1590745927, key) + channelName + decryptString(1590729005, -1590735725, key) + isOpen())
      return
    }
    logger.warn(decryptString(1590729008, 1590745927, key) + channelName + decryptString(1590728994, -1590755036, key), ex)
    // A recorded error stops the flush loop at its next check, and every later `write` rethrows
    // it.
    failure.set(ex)
  }
}
