/*
 * Wraps a SocketChannel as a ChannelEndpoint whose connected checker follows the socket through
 * connecting, connected and disconnected or failed states. The constructor requires an open
 * channel, logs every state transition for the lifetime, and starts runLoop on Dispatchers.IO,
 * passing the heartbeat timeout and a channel close action for termination. runLoop finishes the
 * connect, polls until connected or closed, then polls until the connection drops, publishing each
 * outcome. Log and error texts come from the companion's decrypt, which decodes entries built once
 * in the companion init and caches each result by slot.
 */
package com.jetbrains.rd.platform.codeWithMe.heartbeat

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectionChecker
import com.jetbrains.rd.platform.codeWithMe.transport.DisconnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.FailedConnectionState
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseWithPrev
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds

/**
 * [SocketChannel] endpoint that waits for the channel to connect and tracks its connection state.
 */
class SocketConnection(lifetime: Lifetime, id: String, private val channel: SocketChannel) : ChannelEndpoint {
    companion object {
        // Per-entry key selected by the first character of an encoded string
        private val KEY_TABLE = intArrayOf(
            157, 5, 126, 155, 72, 71, 145, 158, 67, 241,
            243, 137, 75, 143, 61, 84, 182, 59, 144, 140,
            216, 163, 18, 34, 222, 78, 255, 104, 93, 244,
            74, 161, 66, 217, 172, 81, 181, 43, 238, 91,
            26, 45, 87, 170, 168, 134, 191, 245, 132, 171,
            33, 125, 218, 121, 250, 123, 23, 152, 223, 35,
            79, 175, 189, 60, 215, 207, 246, 232, 46, 177,
            204, 62, 138, 64, 99, 54, 85, 230, 248, 116,
            159, 185, 63, 229, 95, 82, 188, 195, 3, 92,
            242, 210, 183, 153, 16, 203, 0, 129, 39, 50,
            234, 233, 199, 32, 100, 73, 28, 105, 208, 37,
            31, 214, 12, 213, 192, 180, 25, 237, 202, 220,
            146, 212, 164, 51, 119, 211, 165, 2, 174, 173,
            169, 38, 49, 70, 21, 96, 19, 239, 83, 110,
            36, 252, 178, 166, 196, 9, 88, 201, 249, 149,
            135, 151, 48, 107, 57, 11, 113, 122, 108, 101,
            186, 29, 154, 228, 111, 55, 236, 98, 77, 150,
            76, 156, 40, 90, 44, 30, 17, 103, 219, 115,
            133, 52, 225, 89, 130, 109, 65, 139, 198, 235,
            42, 41, 226, 221, 209, 8, 53, 120, 147, 187,
            20, 167, 118, 254, 142, 56, 205, 15, 227, 194,
            148, 193, 136, 97, 131, 7, 128, 184, 114, 106,
            117, 251, 224, 253, 141, 6, 27, 124, 22, 190,
            47, 206, 200, 127, 10, 14, 162, 13, 197, 58,
            112, 160, 247, 240, 179, 4, 1, 86, 69, 102,
            231, 94, 68, 24, 176, 80
        )

        /**
         * XORed with the block key by character index modulo 7, so the mask repeats every seven
         * characters and restarts with each entry.
         */
        private val ENTRY_MASK = intArrayOf(73, 4, 86, 6, 4, 105, 1)

        /**
         * One of the two seeds goes into every decrypt call: INIT_SEED for the constructor's
         * texts, LOOP_SEED for runLoop's. The seed is XORed with the id to pick the slot and with
         * the key to derive the starting bytes.
         */
        private const val INIT_SEED = 1129318682
        private const val LOOP_SEED = -1388207014

        /**
         * Both arrays have 21 slots: encrypted is filled once by init, and decrypted caches each
         * decoded text on first request.
         */
        private val encrypted: Array<String?>
        private val decrypted: Array<String?>

        init {
            // Entries are stored in order through count, so more than 21 entries across both
            // blocks would overrun this array.
            val strings = arrayOfNulls<String>(21)
            var count = 0
            // Two packed blocks of length-prefixed entries, each masked with its own key
            for ((data, firstLength, blockKey) in arrayOf(Triple("", 8, 115), Triple("", 37, 97))) {
                // The block supplies only the first entry's length; each later entry is preceded
                // by one character whose code is its length. For example, after an 8-character
                // first entry, position 8 holds the next length and that entry starts at 9.
                var length = firstLength
                var position = 0
                while (true) {
                    val chars = data.substring(position, position + length).toCharArray()
                    for (index in chars.indices) {
                        // The index restarts at zero for every entry, so each entry's first
                        // character uses ENTRY_MASK[0].
                        chars[index] = (chars[index].code xor (blockKey xor ENTRY_MASK[index % 7])).toChar()
                    }
                    strings[count++] = String(chars).intern()
                    position += length
                    if (position >= data.length) break
                    length = data[position].code
                    position++
                }
            }
            encrypted = strings
            decrypted = arrayOfNulls(21)
        }

        /**
         * Returns the cached text when the slot is already filled, so each slot is decoded at most
         * once.
         */
        private fun decrypt(id: Int, key: Int, seed: Int): String {
            // The result must fall in 0..20, or the array access throws.
            val slot = (id xor seed xor 0x732b) and 0xffff
            if (decrypted[slot] == null) {
                val chars = encrypted[slot]!!.toCharArray()
                // The low byte of the entry's first character selects the shift that both starting
                // bytes share.
                val shift = KEY_TABLE[chars[0].code and 0xff]
                val mixed = key xor seed
                // Even and odd positions start from different bytes of key xor seed, each reduced
                // by the shift and wrapped into 0..255. For example, a low byte of 10 with shift
                // 30 gives -20, which becomes 236.
                var even = (mixed and 0xff) - shift
                if (even < 0) {
                    even += 256
                }
                var odd = ((mixed and 0xffff) ushr 8) - shift
                if (odd < 0) {
                    odd += 256
                }
                // After each character is decoded, its stream byte is rotated right by 3 within 8
                // bits and XORed with the decoded code, so every output depends on the ones before
                // it at the same parity. For example, a stream byte of 1 rotates to 32.
                for (index in chars.indices) {
                    if (index % 2 == 0) {
                        chars[index] = (chars[index].code xor even).toChar()
                        even = (((even ushr 3) or (even shl 5)) xor chars[index].code) and 0xff
                    } else {
                        chars[index] = (chars[index].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[index].code) and 0xff
                    }
                }
                decrypted[slot] = String(chars).intern()
            }
            return decrypted[slot]!!
        }
    }

    /**
     * The id suffix makes the name distinct per endpoint; every log line in this class starts with
     * it.
     */
    override val name: String = decrypt(1129347634, 1129340124, INIT_SEED) + id

    override val connected: ConnectionChecker = ConnectionChecker()

    override val byteChannel: ByteChannel = channel

    init {
        // require throws IllegalArgumentException when the channel is closed, and builds this
        // message only in that case.
        require(channel.isOpen) {
            name + decrypt(1129347637, 1129323804, INIT_SEED) + javaClass.simpleName +
                decrypt(1129347636, 1129330799, INIT_SEED)
        }
        connected.adviseWithPrev(lifetime) { prev, next ->
            logger.trace { "$name: $prev -> $next" }
        }

        // Dispatchers.IO is used because runLoop can block inside finishConnect; channel.close()
        // is passed as the action for lifetime termination.
        lifetime.launchAndJoinOnTerminationWithSoftCancellation(
            decrypt(1129347639, -1129344458, INIT_SEED),
            ConnectionTimeouts.heartbeatTimeout().value,
            { channel.close() },
            Dispatchers.IO
        ) {
            runLoop()
        }
    }

    /**
     * Waits for the channel to finish connecting, then polls it until it disconnects,
     * publishing every change to [connected].
     */
    private suspend fun runLoop() {
        // The 10 ms interval applies while waiting for the connect; the 50 ms interval applies
        // once connected.
        val delay = 10.milliseconds
        val extendedDelay = 50.milliseconds
        try {
            logger.debug { name + decrypt(-1388193930, -1388185910, LOOP_SEED) }
            try {
                logger.trace { name + decrypt(-1388193927, 1388183869, LOOP_SEED) }
                // runInterruptible lets coroutine cancellation interrupt the thread blocked in
                // finishConnect. On a non-blocking channel, finishConnect can return false before
                // the connect is done, which is why the wait loop below follows.
                runInterruptible { channel.finishConnect() }
            } catch (e: Throwable) {
                logger.warn(name + decrypt(-1388193928, 1388186291, LOOP_SEED), e)
                connected.fail(FailedConnectionState(e))
                return
            }
            logger.trace { name + decrypt(-1388193925, 1388208792, LOOP_SEED) }

            // The loop ends when the channel either connects or is closed.
            while (!channel.isConnected && channel.isOpen) {
                delay(delay)
            }
            // A channel closed before connecting is reported as a failure with an IOException.
            if (!channel.isOpen) {
                logger.trace { name + decrypt(-1388193926, -1388210336, LOOP_SEED) }
                connected.fail(FailedConnectionState(IOException(decrypt(-1388193923, -1388191434, LOOP_SEED))))
                return
            }

            logger.debug { name + decrypt(-1388193924, -1388208657, LOOP_SEED) }
            connected.set(ConnectedState)
            logger.debug { name + decrypt(-1388193921, 1388201871, LOOP_SEED) }
            try {
                while (channel.isConnected) {
                    delay(extendedDelay)
                }
            } catch (e: Throwable) {
                logger.debug { name + decrypt(-1388193951, -1388209348, LOOP_SEED) }
                connected.set(DisconnectedState)
                throw e
            }
            logger.debug { name + decrypt(-1388193922, 1388209806, LOOP_SEED) }
            connected.set(DisconnectedState)
            logger.debug { name + decrypt(-1388193952, -1388198499, LOOP_SEED) }
        } catch (e: CancellationException) {
            logger.debug { name + decrypt(-1388193949, -1388200292, LOOP_SEED) }
            throw e
        } catch (e: Throwable) {
            logger.warn(name + decrypt(-1388193950, 1388200585, LOOP_SEED) + e.message, e)
            connected.fail(FailedConnectionState(e))
        }
    }
}
