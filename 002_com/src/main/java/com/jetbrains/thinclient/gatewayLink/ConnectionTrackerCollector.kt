/*
 * Collects link events and drives at most one tracked guest connection at a time. On a
 * new-connection event with a process already tracked, it pushes the URL into that process's state
 * flow and opens no second connection. Otherwise it calls ConnectionManager and branches on the
 * result type: three result types log and close the handler, while a guest connection launches a
 * GuestConnectionBlock coroutine and records it. A disconnect cancels and awaits the recorded job
 * and clears the shared reference. The companion builds a string table at class init and decodes
 * entries lazily by slot for the log and exception messages.
 */
package com.jetbrains.thinclient.gatewayLink

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler.Companion.logger
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler.ConnectionProcess
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler.Disconnect
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler.NewConnection
import com.jetbrains.thinclient.session.ConnectionManager
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.connection2.ConnectRequest
import com.jetbrains.thinclient.connection2.ConnectionAbort
import com.jetbrains.thinclient.connection2.ConnectionError
import com.jetbrains.thinclient.connection2.ConnectionFailure
import com.jetbrains.thinclient.connection2.GuestConnection
import com.jetbrains.thinclient.session.service.SessionHandlerProvider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * lastConnection is held by reference, so whoever passed it in sees the same current process
 * across emits.
 */
internal class ConnectionTrackerCollector(
    val lastConnection: Ref.ObjectRef<ConnectionProcess?>,
    val handler: GatewayLinkHandler,
    val scope: CoroutineScope
) :
    FlowCollector<LinkEvent> {
    override suspend fun emit(value: LinkEvent) {
        when (value) {
            is NewConnection -> {
                val url = value.url
                // When a process exists, the new URL is delivered through its existing flow, so
                // the running block can react without a reconnect.
                lastConnection.element?.let { connection ->
                    connection.urlFlow.let { flow ->
                        logger.info(
                            decode(406915278, 406936572, STRINGS_KEY) + flow.value.uri +
                                decode(406915277, 406934180, STRINGS_KEY) + url + ""
                        )
                        // Assigning a StateFlow value notifies collectors, but a value equal to
                        // the current one is conflated and produces no update.
                        flow.value = flow.value.withUri(url)
                    }
                } ?: run {
                    // Only the GuestConnection branch keeps the handler open; the other three
                    // branches end by closing it.
                    when (val connection = ConnectionManager.connect(ConnectRequest(handler.userName, url))) {
                        is ConnectionError -> {
                            logger.error(
                                decode(406915272, -406922329, STRINGS_KEY) + url
                            )
                            handler.close()
                        }
                        is ConnectionAbort -> {
                            logger.error(
                                decode(406915271, 406939892, STRINGS_KEY) + connection.title +
                                    decode(406915270, -406914338, STRINGS_KEY) + connection.details
                            )
                            handler.close()
                        }
                        is ConnectionFailure -> {
                            // A missing service throws with the class name, its class loader and
                            // the current ClientId rather than returning quietly.
                            val serviceClass = SessionHandlerProvider::class.java
                            val provider = ApplicationManager.getApplication().getService(serviceClass)
                                ?: throw RuntimeException(
                                    decode(406915276, 406915937, STRINGS_KEY) + serviceClass.name +
                                        decode(406915275, -406926400, STRINGS_KEY) + serviceClass.classLoader +
                                        decode(406915274, -406915423, STRINGS_KEY) + ClientId.currentOrNull + ')'
                                )
                            logger.info(decode(406915273, 406918960, STRINGS_KEY) + provider.sessionHandler.awaitSession())
                            handler.close()
                        }
                        is GuestConnection -> {
                            logger.info(decode(406915269, -406915605, STRINGS_KEY))
                            // The same flow object goes into both the process record and the
                            // launched block, which is how later URL updates reach the block.
                            val flow = MutableStateFlow(ConnectionSettings(url))
                            // The job is stored so a later disconnect can cancel it.
                            lastConnection.element = ConnectionProcess(
                                urlFlow = flow, job = scope.launch(
                                    block = GuestConnectionBlock(handler, flow, connection)
                                )
                            )
                        }
                    }
                }
            }
            is Disconnect -> {
                logger.info(decode(406915279, -406930414, STRINGS_KEY))
                // cancelAndJoin suspends until the job has finished, so the reference is cleared
                // only after the block has stopped; with nothing tracked this does nothing.
                lastConnection.element?.job?.cancelAndJoin()
                lastConnection.element = null
            }
        }
    }

    private companion object {
        /**
         * Passed as the key to every decode call in this class.
         */
        private const val STRINGS_KEY = -406918677

        /**
         * Seven values cycled by character index in unpack.
         */
        private val CHUNK_KEYS = intArrayOf(14, 94, 34, 28, 125, 14, 36)

        /**
         * 256 entries, indexed by the low byte of an entry's first character in decode.
         */
        private val BYTE_KEYS = intArrayOf(
            73, 181, 158, 112, 215, 176, 18, 193, 19, 2,
            150, 201, 194, 48, 95, 26, 165, 92, 0, 151,
            44, 5, 155, 233, 63, 125, 152, 24, 33, 157,
            53, 124, 80, 212, 159, 234, 42, 39, 141, 21,
            177, 211, 37, 109, 72, 113, 225, 104, 180, 170,
            50, 22, 20, 210, 65, 100, 108, 82, 214, 31,
            139, 207, 28, 11, 129, 241, 204, 114, 254, 246,
            200, 91, 45, 220, 3, 64, 60, 138, 224, 248,
            127, 217, 169, 25, 195, 76, 41, 10, 27, 232,
            29, 40, 160, 49, 43, 167, 183, 133, 190, 89,
            58, 143, 130, 206, 35, 182, 52, 227, 87, 144,
            23, 164, 54, 84, 185, 231, 228, 253, 189, 94,
            9, 153, 99, 90, 186, 61, 132, 137, 78, 163,
            98, 17, 145, 219, 174, 70, 243, 166, 14, 171,
            105, 168, 115, 93, 12, 242, 140, 216, 187, 4,
            149, 209, 110, 237, 229, 240, 83, 205, 247, 6,
            38, 134, 255, 97, 102, 62, 175, 213, 223, 8,
            96, 245, 192, 103, 117, 71, 57, 202, 142, 126,
            239, 148, 68, 172, 250, 66, 13, 101, 154, 236,
            251, 203, 59, 15, 128, 106, 156, 221, 47, 118,
            226, 161, 122, 184, 51, 119, 55, 32, 188, 56,
            67, 16, 199, 74, 196, 86, 173, 178, 7, 121,
            30, 46, 249, 235, 222, 146, 79, 36, 136, 218,
            208, 230, 244, 85, 107, 135, 75, 162, 69, 197,
            252, 179, 34, 77, 198, 116, 238, 131, 81, 191,
            1, 111, 147, 88, 123, 120
        )

        /**
         * Both arrays have 12 slots; decodedStrings caches decode results per slot.
         */
        private val encodedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(12)
            // The second call starts at the count returned by the first, so both batches land in
            // one array.
            val count = unpack("", ';'.code, 84, strings, 0)
            unpack("", 'D'.code, 5, strings, count)
            encodedStrings = strings
            decodedStrings = arrayOfNulls(12)
        }

        // Splits a packed literal into length-prefixed chunks and undoes the per-chunk xor.
        private fun unpack(packed: String, firstLength: Int, seed: Int, into: Array<String?>, start: Int): Int {
            var count = start
            // Starting at -1 lets the increment at the top of the loop serve both the first chunk
            // and the skip over each later length character.
            var position = -1
            var length = firstLength
            while (true) {
                position++
                val chars = packed.substring(position, position + length).toCharArray()
                var index = 0
                do {
                    // The key repeats every seven characters; a chunk must hold at least one
                    // character, since the do-while touches index 0 before checking size.
                    chars[index] = (chars[index].code xor (seed xor CHUNK_KEYS[index % 7])).toChar()
                    index++
                } while (index < chars.size)
                into[count++] = String(chars).intern()
                position += length
                if (position >= packed.length) return count
                // Each later chunk is prefixed by one char holding its length; with firstLength 3
                // and six characters where the fourth has code 2, chunks are the first three and
                // the last two, then position 6 ends the loop.
                length = packed[position].code
            }
        }

        // Decodes and caches one entry of the string table.
        private fun decode(selector: Int, seed: Int, key: Int): String {
            // The 16-bit result must be below 12 to index the tables.
            val slot = (selector xor key xor 0xffffe124.toInt()) and 0xffff
            // A cached slot returns at once, so each entry is decoded only once.
            decodedStrings[slot]?.let { return it }
            val chars = encodedStrings[slot]!!.toCharArray()
            val shift = BYTE_KEYS[chars[0].code and 0xff]
            val mixed = seed xor key
            // Low byte minus shift, wrapped into 0..255: low byte 10 with shift 30 gives -20, then
            // 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            // Same as the even key but from the second byte.
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (index in chars.indices) {
                if (index % 2 == 0) {
                    chars[index] = (chars[index].code xor evenKey).toChar()
                    // The key rotates right by three within eight bits and mixes in the output
                    // char: key 1 gives 32, and with output 65 becomes 97.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
                } else {
                    chars[index] = (chars[index].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
                }
            }
            val decoded = String(chars).intern()
            // Stored interned, so later calls return the identical instance.
            decodedStrings[slot] = decoded
            return decoded
        }
    }

}
