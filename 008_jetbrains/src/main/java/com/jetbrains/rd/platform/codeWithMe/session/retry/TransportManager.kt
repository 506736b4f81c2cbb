/*
 * Opens one protocol transport by racing every registered transport creator and returning the
 * first transport whose attach handshake reports a connected channel. openTransport launches one
 * coroutine per creator, and each coroutine runs createTransport, then attachTransport, then
 * awaitAttachment. The first success completes a shared future. onCreatorDone counts finished
 * coroutines and fails that future when the count reaches the number of creators. Log and error
 * texts are produced by decodeString, which reads from a table filled once by unpackStrings, so
 * that table must exist before any logging call.
 */
package com.jetbrains.rd.platform.codeWithMe.session.retry

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.debug
import com.intellij.util.containers.ConcurrentList
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.codeWithMe.model.TransportType
import com.jetbrains.rd.platform.codeWithMe.services.TransportService
import com.jetbrains.rd.platform.codeWithMe.services.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.session.channel.messages.ChannelFactory
import com.jetbrains.rd.platform.codeWithMe.session.channel.messages.ConnectedChannel
import com.jetbrains.rd.platform.codeWithMe.session.transport.errors.HeartbeatException
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.ArrayList
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * The constructor lifetime is the parent of the nested lifetime handed to every creator. The
 * lifetime passed to openTransport is used only to log on termination.
 */
class TransportManager(private val lifetime : Lifetime) : TransportCreatorHost {
  /**
   * A concurrent list, so creators can be added while openTransport or the filters iterate it.
   */
  private val creators: ConcurrentList<TransportCreator> = ContainerUtil.createConcurrentList()

  companion object {
    // Held in the companion, so attachment ids are shared and increase across every
    // TransportManager instance.
    private val counter = AtomicInteger()
    // used by ConnectionAttempt
    internal fun onCreatorDoneFor(counter: AtomicInteger, manager: TransportManager, future: CompletableFuture<ProtocolModel>, key: String, attempt: Int, logPrefix: String, participant: TransportCreator) =
      manager.onCreatorDone(attempt, logPrefix, key, counter, future, participant)

    // Seed table of the string decoder, indexed by the first char of an encoded string
    private val DECODE_SEEDS = intArrayOf(
      130, 234, 31, 254, 126, 161, 164, 85, 45, 170, 23, 184, 95, 163, 24, 255,
      105, 201, 155, 202, 213, 93, 48, 39, 180, 145, 122, 140, 156, 252, 84, 57,
      158, 9, 206, 63, 107, 219, 173, 172, 22, 199, 76, 182, 50, 228, 133, 166,
      204, 189, 116, 181, 64, 70, 244, 220, 89, 117, 47, 246, 127, 124, 71, 139,
      195, 253, 81, 80, 218, 150, 87, 212, 25, 239, 86, 250, 198, 185, 109, 169,
      236, 11, 148, 210, 211, 90, 183, 38, 58, 56, 165, 66, 69, 214, 8, 53,
      203, 42, 226, 77, 168, 247, 222, 54, 100, 41, 36, 231, 82, 125, 193, 103,
      223, 3, 120, 154, 197, 174, 83, 68, 157, 55, 229, 192, 49, 92, 16, 1,
      232, 75, 30, 27, 18, 235, 111, 104, 29, 187, 159, 245, 94, 35, 153, 141,
      20, 249, 91, 5, 98, 134, 123, 97, 230, 101, 74, 15, 52, 115, 142, 112,
      209, 207, 242, 32, 17, 12, 146, 178, 205, 179, 33, 151, 4, 196, 121, 72,
      65, 177, 152, 138, 162, 144, 7, 67, 99, 40, 171, 119, 118, 217, 102, 188,
      167, 221, 176, 79, 106, 224, 190, 2, 241, 28, 19, 14, 240, 216, 237, 21,
      160, 147, 51, 43, 233, 200, 96, 13, 60, 208, 143, 175, 37, 243, 0, 88,
      225, 136, 186, 114, 78, 191, 227, 251, 108, 149, 194, 46, 6, 238, 135, 62,
      59, 248, 129, 137, 110, 10, 61, 44, 215, 73, 34, 131, 132, 26, 128, 113
    )

    // Filled at class initialisation. Each entry is addressed by the slot that decodeString
    // computes.
    private val encodedStrings: Array<String?> = unpackStrings()
    // A lazily filled cache that parallels encodedStrings, so each slot is decoded only on its
    // first use.
    private val decodedStrings = arrayOfNulls<String>(29)

    // Splits the packed blobs into length-prefixed chunks; the first chunk of each blob is 21 chars long
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(29)
      var count = 0
      // Both blobs write into one array through the shared count, so the second blob's strings
      // follow the first blob's.
      for ((blob, key) in listOf("" to 52, "" to 45)) {
        var position = -1
        var chunkLength = 21
        while (true) {
          // The increment skips the length character before each chunk. Starting at -1 lets the
          // first chunk begin at index 0 without a prefix.
          position++
          strings[count++] = unmaskChunk(blob.substring(position, position + chunkLength), key)
          position += chunkLength
          if (position >= blob.length) break
          // The character after a chunk gives the next chunk's length as its code value.
          chunkLength = blob[position].code
        }
      }
      return strings
    }

    private fun unmaskChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        // Cycles through seven masks by index, so characters 0 and 7 share the same mask.
        val mask = when (index % 7) {
          0 -> 39
          1 -> 38
          2 -> 4
          3 -> 105
          4 -> 102
          5 -> 26
          else -> 76
        }
        // Each character is XORed with the blob key combined with the position mask.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      } while (index < chars.size)
      return String(chars).intern()
    }

    private fun decodeString(id: Int, salt: Int, key: Int): String {
      // The 0xffff mask keeps the slot within 16 bits, and it must fall inside the 29-entry
      // arrays.
      val slot = (id xor key xor 0x7d9c) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The seed comes from the low byte of the chunk's first, still-encoded character.
        val seed = DECODE_SEEDS[chars[0].code and 0xff]
        val mixed = salt xor key
        // The low byte of salt xor key seeds the even positions and the next byte seeds the odd
        // ones. A negative difference wraps into 0..255; for example, 10 minus 130 gives -120,
        // which becomes 136.
        var evenMask = (mixed and 0xff) - seed
        if (evenMask < 0) evenMask += 256
        var oddMask = ((mixed and 0xffff) ushr 8) - seed
        if (oddMask < 0) oddMask += 256
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenMask).toChar()
            // Rotates the 8-bit mask right by 3, so 1 becomes 32, then mixes in the just-decoded
            // character. Each character therefore depends on all earlier ones at the same parity.
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[index].code) and 0xff
          }
        }
        // Cached, so later calls with the same slot skip decoding and return the same interned
        // string.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * Returns the id the next openTransport call will use, which equals the number of calls that got
   * past the empty-creator check.
   */
  fun getCounter(): Int = counter.get()

  internal fun attachTransportFor(creatorName: String, transportInfo: ProtocolModel) = attachTransport(creatorName, transportInfo)

  internal suspend fun awaitAttachmentFor(creatorName: String, transportInfo: ProtocolModel) = awaitAttachment(creatorName, transportInfo)

  /**
   * Returns a snapshot copy, so callers cannot modify the registered list.
   */
  override fun getCreators(): List<TransportCreator> = creators.toList()

  override fun addCreator(creator: TransportCreator) {
    creators.add(creator)
  }

  override fun addCreators(creators: List<TransportCreator>) {
    for (creator in creators) addCreator(creator)
  }

  /**
   * Keeps registration order and any duplicates. The result is empty when no creator matches.
   */
  override fun getCreatorsByTransport(transportType: TransportType): List<TransportCreator> {
    val selectedCreators = ArrayList<TransportCreator>()
    for (creator in creators)
      if (creator.transportType == transportType)
        selectedCreators.add(creator)
    return selectedCreators
  }

  override suspend fun openTransport(lifetime: Lifetime): ProtocolModel {
    // toInt keeps only the low 32 bits of the long.
    val key = 11180382189473L.toInt()
    LOG.info(decodeString(582289976, 582303923, key) + creators.size)
    // Fails fast: with no creators, no coroutine would ever complete or fail the opener.
    if (creators.isEmpty()) throw HeartbeatException(decodeString(582289979, 582305921, key))

    val opener = CompletableFuture<ProtocolModel>()
    // Every creator gets the same nested lifetime, which is tied to the manager's lifetime and not
    // to the caller's.
    val creatorAttachment = this.lifetime.createNested()
    // getAndIncrement gives each openTransport call a distinct id for its log names and error
    // text.
    val attachmentId = counter.getAndIncrement()
    val openerName = decodeString(582289978, 582314704, key) + attachmentId

    lifetime.onTermination {
      LOG.info(openerName)
    }

    val countLaunchedCreators = AtomicInteger(0)

    // Iterates a snapshot, so creators added during the launch loop are not started for this
    // attempt.
    creators.toList().forEach { creator ->
      val transportTypeName = creator.transportType.displayName

      val creatorName = decodeString(582289973, 582313107, key) + transportTypeName + decodeString(582289972, 582305915, key) + attachmentId
      LOG.debug {
        creatorName + decodeString(582289975, 582296221, key) + creator.name
      }

      service<TransportService>().scope.launch(TransportService.dispatcher) {
        try {
          val transportInfo = creator.createTransport(creatorAttachment)
          attachTransport(creatorName, transportInfo)
          // Only the first complete call takes effect on a CompletableFuture. If two creators
          // succeed, the caller gets whichever completed first.
          if (awaitAttachment(creatorName, transportInfo)) opener.complete(transportInfo)
        }
        finally {
          // Runs whether the creator succeeded, returned false or threw, so every launched
          // coroutine is counted.
          onCreatorDone(attachmentId, creatorName, openerName, countLaunchedCreators, opener, creator)
        }
      }
    }

    val timeout = ConnectionTimeouts.Creator.value
    LOG.info(openerName + decodeString(582289971, -582307911, key) + timeout + decodeString(582289970, 582305837, key))

    // withTimeoutOrNull returns null on timeout, and error then throws IllegalStateException
    // carrying the timeout value.
    val primaryTransport = withTimeoutOrNull(timeout) {
      awaitCreatorTransport(opener, openerName)
    } ?: error(decodeString(582289965, -582319228, key) + timeout)

    LOG.info(openerName + decodeString(582289964, 582306231, key) + primaryTransport.name)

    return primaryTransport
  }

  private fun attachTransport(creatorName: String, transportInfo: ProtocolModel) {
    val key = 73780148812L.toInt()
    LOG.info(creatorName + decodeString(765708227, -765694074, key) + transportInfo.name)
    // Sends a channel message built from the transport's channel id. This is the first half of the
    // handshake whose reply awaitAttachment waits for.
    transportInfo.channel.send(ChannelFactory.create(transportInfo.channelId))
  }

  /**
   * Returns true only when the reply is a ConnectedChannel reporting isConnected. A timeout or a
   * reply of any other type gives false.
   */
  private suspend fun awaitAttachment(creatorName: String, transportInfo: ProtocolModel): Boolean {
    val key = 121280860537336L.toInt()
    val timeout = ConnectionTimeouts.Attach.value
    LOG.info(creatorName + decodeString(-425968528, -425966791, key) + transportInfo.name + decodeString(-425968527, 425954240, key) + timeout)
    val receivedAttach = withTimeoutOrNull(timeout) {awaitTransportChannel(transportInfo)}
    if (receivedAttach == null) {
      LOG.debug {
        creatorName + decodeString(-425968526, -425976631, key) + timeout
      }
      return false
    } else if (receivedAttach is ConnectedChannel) {
      return receivedAttach.isConnected
    } else {
      LOG.warn(creatorName + decodeString(-425968525, -425958710, key) + receivedAttach)
      return false
    }
  }

  // Fails the opener once every launched creator has finished
  private fun onCreatorDone(
    attachmentId: Int,
    creatorName: String,
    openerName: String,
    countLaunchedCreators: AtomicInteger,
    opener: CompletableFuture<ProtocolModel>,
    creator: TransportCreator
  ) {
    val key = 29942968794392L.toInt()
    LOG.debug {
      creatorName + decodeString(-1543192419, -1543184351, key) + creator.name
    }

    // The count is compared with the current size of creators, not with the snapshot taken when
    // the creators were launched.
    if (countLaunchedCreators.incrementAndGet() == creators.size) {
      // If a creator has already completed the opener, completeExceptionally has no effect and the
      // caller still receives that transport.
      opener.completeExceptionally(HeartbeatException(openerName + decodeString(-1543192418, -1543198966, key) + creators.size + decodeString(-1543192417, 1543186319, key) + attachmentId + decodeString(-1543192424, -1543195100, key)))
    }
  }
}
