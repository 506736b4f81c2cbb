/*
 * Carries frames over a byte channel as a 4-byte big-endian payload length followed by the
 * payload. onFrame writes one frame, and readFrame reads one header, checks the length, reads the
 * payload and passes it to FrameDecoder. start launches a daemon thread running readLoop, which
 * fires each decoded frame to incomingFrames subscribers until the channel closes or a read
 * returns null, sends some failures to errors, and then closes the channel. awaitFrame pulls a
 * single frame instead and is refused while a reader thread is registered. Frames of up to 64 KiB
 * reuse per-thread buffers, and ending the lifetime calls stop, which joins the reader thread.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.Frame
import com.jetbrains.rd.platform.codeWithMe.transport.channel.frame.FrameDecoder
import com.jetbrains.rd.platform.codeWithMe.heartbeat.ProtocolChannel
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.platform.util.writeAll
import com.jetbrains.rd.platform.util.readAll
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tlschannel.NeedsReadException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.atomic.AtomicReference

class FrameChannelPump(
  lifetime: Lifetime,
  private val peerName: String,
  private val channel: ByteChannel
) : FrameChannel, ProtocolChannel {
  /**
   * Every log line and error message starts with this name: a fixed prefix from the string table
   * followed by peerName.
   */
  override val name = decryptString(1688420427, 1688431365, 20407078051769L.toInt()) + peerName


  /**
   * Rewinding makes the whole payload go out whatever its position was. For example, a 100-byte
   * payload gives length 104, which fits the shared buffer.
   */
  override fun onFrame(frame: Frame) {
    val key = 68781571529857L.toInt()
    val payload = frame.payload()
    payload.rewind()
    val payloadLength = payload.remaining()
    val length = HEADER_SIZE + payloadLength
    if (logger.isTraceEnabled) {
      logger.trace("$name${decryptString(1965245301, -1965247982, key)}$payloadLength${decryptString(1965245302, 1965248881, key)}")
    }
    // The thread-local buffer is only ever sliced, so its position stays at 0 and the slice spans
    // all 65536 bytes before its limit is cut to length. Once header plus payload passes 65536
    // bytes, a fresh heap buffer of exactly that size is used instead.
    val buffer = if (length <= BUFFER_SIZE) {
      sliceBuffers.get().slice().also {
        it.limit(length)
      }
    }
    else {
      ByteBuffer.allocate(length)
    }
    // The header holds only the payload length, without its own 4 bytes, which is the value
    // readFrame expects.
    buffer.putInt(payloadLength)
    buffer.put(payload)
    buffer.rewind()

    // On a closed channel the frame is dropped with only a trace line. A failed write on an open
    // channel makes check throw IllegalStateException.
    if (channel.isOpen) {
      val write = writeAll(channel, buffer)
      check(write) { "$name${decryptString(1965245304, 1965233887, key)}" }
    }
    else {
      if (logger.isTraceEnabled) logger.trace("$name${decryptString(1965245303, 1965260568, key)}")
    }
  }

  override fun advise(lifetime: Lifetime, handler: (Frame) -> Unit) {
    incomingFrames.advise(lifetime, handler)
  }

  override fun adviseError(lifetime: Lifetime, handler: (Throwable) -> Unit) {
    errors.advise(lifetime, handler)
  }

  /**
   * require throws IllegalArgumentException once start has registered a reader thread. The
   * blocking read runs on the IO dispatcher, and the result is null when the channel is closed or
   * the header is incomplete.
   */
  override suspend fun awaitFrame(): Frame? {
    require(readerThread.get() == null) { decryptString(993314856, -993323076, 135502916540360L.toInt()) }
    return withContext(Dispatchers.IO) { readFrame() }
  }

  /**
   * A closed channel or a short header gives null. A negative length, a length above 300000000, or
   * a short payload makes error() throw IllegalStateException.
   */
  private fun readFrame(): Frame? {
    val key = 89957962991565L.toInt()
    if (!channel.isOpen) {
      logger.warn("$name${decryptString(-127018962, 127041286, key)}")
      return null
    }

    val smallBuffer = smallBuffers.get()
    smallBuffer.rewind()

    // The header is read into the first 4 bytes of this thread's read buffer.
    val headerBuffer = smallBuffer.slice().also { buf -> buf.limit(HEADER_SIZE) }
    if (!readAll(channel, headerBuffer)) {
      logger.warn("$name${decryptString(-127018961, 127018430, key)}")
      return null
    }

    smallBuffer.rewind()
    val length = smallBuffer.int
    if (length < 0) {
      error("$name${decryptString(-127018968, -127028630, key)}$length")
    }
    if (length > 300000000) {
      error("$name${decryptString(-127018967, -127016616, key)}$length${decryptString(-127018966, 127010861, key)}")
    }

    // A payload of up to 65536 bytes reuses the same buffer and overwrites the header bytes. A
    // larger one, for example 70000 bytes, gets a new buffer of exactly that length.
    val frameBuffer = if (length <= BUFFER_SIZE) {
      smallBuffer.rewind()
      smallBuffer
    }
    else {
      ByteBuffer.allocate(length)
    }
    // Limiting the slice to length makes readAll stop at the frame boundary, so it does not
    // consume bytes of the next frame.
    val payloadBuffer = frameBuffer.slice().also { buf -> buf.limit(length) }

    if (!readAll(channel, payloadBuffer)) {
      error("$name${decryptString(-127018972, 127020093, key)}$length")
    }

    frameBuffer.rewind()
    // For small frames this slice shares the thread-local array, so the next readFrame on the same
    // thread overwrites its contents.
    val bufferSlice = frameBuffer.slice().also { buf -> buf.limit(length) }
    if (logger.isTraceEnabled) logger.trace("$name${decryptString(-127018971, 127015006, key)}$length")

    return FrameDecoder.decode(bufferSlice)
  }

  companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    /**
     * Builds the 43-entry table that decryptString reads from.
     */
    init {
      // the string table is stored as two blocks of length-prefixed, XOR-masked segments
      val strings = arrayOfNulls<String>(43)
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = 8
      var position = -1
      var mask = 114
      var lastBlock = false
      // Each pass unmasks one segment with mask xor a shift that cycles every 7 characters. The
      // character just after a segment gives the next segment's length. When the first block runs
      // out, the second starts with length 10 and mask 93, and the loop ends after it.
      while (true) {
        position++
        val chars = data.substring(position, position + segmentLength).toCharArray()
        var k = 0
        do {
          val shift = when (k % 7) {
            0 -> 73
            1 -> 127
            2 -> 106
            3 -> 99
            4 -> 32
            5 -> 87
            else -> 97
          }
          chars[k] = (chars[k].code xor (mask xor shift)).toChar()
          k++
        } while (k < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < dataLength) {
          segmentLength = data[position].code
          continue
        }
        if (lastBlock) break
        lastBlock = true
        data = ""
        dataLength = data.length
        segmentLength = 10
        position = -1
        mask = 93
      }
      encryptedStrings = strings
      // Cache slots that decryptString fills the first time each entry is requested.
      decryptedStrings = arrayOfNulls(43)
    }

    private const val BUFFER_SIZE = 64 * 1024
    private const val HEADER_SIZE = 4

    /**
     * Reading and writing use separate thread-locals, so a write on a thread does not overwrite a
     * frame that readFrame just read on that same thread.
     */
    private val smallBuffers: ThreadLocal<ByteBuffer> = ThreadLocal.withInitial { newSmallBuffer() }
    private val sliceBuffers: ThreadLocal<ByteBuffer> = ThreadLocal.withInitial { newLargeBuffer() }

    private fun newSmallBuffer(): ByteBuffer = ByteBuffer.allocate(BUFFER_SIZE)

    private fun newLargeBuffer(): ByteBuffer = ByteBuffer.allocate(BUFFER_SIZE)

    /**
     * Runs on the reader thread. Interrupts, closed channels and NeedsReadException are only
     * logged. Any other throwable is sent to errors, and it is logged at error level as well
     * unless it is an IOException.
     */
    private fun readLoop(cp: FrameChannelPump) {
      val key = 44279894069966L.toInt()
      try {
        logger.info("${cp.name}${decryptString(-1218753245, 1218751821, key)}")
        while (cp.channel.isOpen) {
          val frame = cp.readFrame()
          if (frame == null) {
            logger.info("${cp.name}${decryptString(-1218753246, -1218770659, key)}")
            break
          }

          // The next frame is read only after fire returns.
          cp.incomingFrames.fire(frame)
        }
        logger.info("${cp.name}${decryptString(-1218753247, -1218753105, key)}${cp.channel.hashCode()}${decryptString(-1218753248, 1218762420, key)}${cp.channel.isOpen}")
        Thread.sleep(500)
      }
      catch (_: ClosedByInterruptException) {
        logger.info("${cp.name}${decryptString(-1218753249, -1218756263, key)}")
      }
      catch (_: InterruptedException) {
        logger.info("${cp.name}${decryptString(-1218753250, 1218763482, key)}")
      }
      catch (_: ClosedChannelException) {
        logger.info("${cp.name}${decryptString(-1218753251, 1218770001, key)}")
      }
      catch (_: NeedsReadException) {
        logger.info("${cp.name}${decryptString(-1218753252, 1218764628, key)}")
      }
      catch (thrown: Throwable) {
        logger.info("${cp.name}${decryptString(-1218753253, -1218772676, key)}${thrown.message}")
        // exceptions without a message or with a matching message are not reported
        if (thrown.message?.contains(decryptString(-1218753254, -1218749507, key)) == false) {
          if (thrown !is IOException) {
            logger.error("${cp.name}${decryptString(-1218753255, -1218758945, key)}${thrown.message}", thrown)
          }
          logger.info("${cp.name}${decryptString(-1218753256, -1218740634, key)}${thrown.message}")
          cp.errors.fire(thrown)
        }
      }
      // This step runs after every exit path of the block above, so the channel is always closed,
      // and any failure while closing it is ignored.
      try {
        logger.info("${cp.name}${decryptString(-1218753257, 1218762399, key)}${cp.channel.hashCode()}${decryptString(-1218753258, 1218756265, key)}${cp.channel.isOpen}${decryptString(-1218753259, -1218740361, key)}${cp.channel.hashCode()}")
        cp.channel.close()
      }
      catch (_: Throwable) {
      }
    }

    /**
     * 256 entries, indexed by the low byte of an entry's first character.
     */
    private val DECRYPT_SHIFTS = intArrayOf(
      139, 28, 167, 238, 76, 213, 175, 43, 118, 237, 159, 242, 214, 207, 107, 46,
      126, 138, 116, 224, 45, 215, 12, 216, 160, 249, 170, 239, 132, 16, 166, 73,
      1, 202, 86, 92, 7, 113, 246, 128, 181, 66, 65, 229, 93, 123, 158, 0,
      165, 88, 56, 78, 144, 146, 83, 125, 184, 129, 114, 137, 120, 70, 115, 240,
      35, 198, 190, 196, 149, 54, 5, 245, 102, 89, 231, 109, 110, 30, 15, 29,
      197, 130, 97, 178, 191, 79, 143, 192, 227, 90, 151, 36, 152, 250, 225, 33,
      41, 44, 235, 74, 147, 163, 99, 134, 142, 61, 212, 201, 164, 52, 3, 58,
      208, 106, 34, 141, 188, 140, 69, 153, 96, 32, 131, 194, 148, 84, 172, 251,
      75, 244, 38, 85, 108, 40, 42, 169, 25, 135, 180, 234, 81, 156, 136, 6,
      51, 47, 182, 254, 67, 162, 17, 63, 8, 80, 21, 39, 183, 68, 157, 31,
      24, 48, 217, 60, 122, 247, 119, 218, 195, 193, 255, 82, 49, 101, 26, 91,
      187, 233, 50, 171, 176, 77, 253, 87, 111, 14, 55, 228, 161, 179, 98, 59,
      13, 19, 53, 185, 248, 2, 210, 154, 155, 57, 18, 174, 173, 226, 220, 133,
      20, 22, 168, 211, 189, 252, 232, 11, 205, 230, 95, 121, 241, 206, 150, 243,
      145, 72, 103, 236, 64, 219, 62, 223, 100, 177, 117, 204, 186, 203, 9, 209,
      127, 200, 221, 27, 10, 71, 124, 112, 199, 23, 37, 222, 104, 94, 4, 105
    )

    // decodes and caches an entry of the string table
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, and the result must land in 0..42 to index the table.
      val slot = (index xor key xor 0x1ff1) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      val shift = DECRYPT_SHIFTS[chars[0].code and 0xff]
      val mixed = seed xor key
      // Two 8-bit starting keys come from the low and second bytes of seed xor key, each reduced
      // by the table shift and wrapped into 0..255. For example, 10 minus 30 gives -20, which
      // becomes 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys. After each character, the key is rotated
      // right by 3 bits within 8 bits and XORed with the decoded character.
      for (k in chars.indices) {
        if (k % 2 == 0) {
          chars[k] = (chars[k].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[k].code) and 0xff
        }
        else {
          chars[k] = (chars[k].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[k].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Later calls that map to the same slot return this cached string without looking at seed.
      decryptedStrings[slot] = result
      return result
    }
  }

  private val incomingFrames = Signal<Frame>()
  private val errors = Signal<Throwable>()

  /**
   * Closing does not join the reader thread. Joining happens in stop when the lifetime ends.
   */
  override fun close() {
    channel.close()
  }

  fun start() {
    val key = 51998774828457L.toInt()
    if (logger.isTraceEnabled) logger.trace("$name${decryptString(-394231212, -394203321, key)}")
    check(channel.isOpen) {
      "$name${decryptString(-394231211, 394222496, key)}${channel.hashCode()}${decryptString(-394231210, -394210976, key)}"
    }

    // The thread is recorded in readerThread, so awaitFrame refuses to run and stop can join it.
    val thread = Thread { readLoop(this) }
    thread.name = decryptString(-394231209, 394221182, key) + peerName
    // Daemon, so this thread does not keep the JVM alive.
    thread.isDaemon = true
    thread.start()

    check(readerThread.getAndSet(thread) == null) {
      "$name${decryptString(-394231224, -394203458, key)}"
    }
  }

  private fun stop() {
    logger.info("$name${decryptString(-1016908422, 1016890752, 96356574374545L.toInt())}")
    // getAndSet(null) ensures that only one caller receives the thread to join.
    val prevThread = readerThread.getAndSet(null)
    if (prevThread != null) {
      ThreadUtil.gracefullyJoinThread(prevThread)
    }
  }

  private val readerThread = AtomicReference<Thread?>()

  init {
    lifetime.onTermination {
      stop()
    }
  }
}
