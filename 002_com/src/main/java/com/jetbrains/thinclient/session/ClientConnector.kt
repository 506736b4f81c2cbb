/*
 * Opens a client connection each time new connection settings arrive, and decodes the log and
 * error texts it uses from a packed string table. A settings flow is collected one value at a
 * time. Each value gets a fresh lifetime from a sequence tied to the host, and runConnection is
 * run under it. runConnection resolves endpoints, obtains a transport, checks the state returned
 * for the client, hands the transport to the connection handle, and waits for a value from it. The
 * companion's two arrays are filled by unpack at class load, and decrypt reads from them
 * afterwards.
 */
package com.jetbrains.thinclient.session

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.o.B.A
import com.jetbrains.rd.platform.codeWithMe.o.B.k
import com.jetbrains.rd.platform.codeWithMe.o.B.r
import com.jetbrains.rd.platform.codeWithMe.o.c
import com.jetbrains.rd.platform.codeWithMe.o.o.n.U
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.session.connection.ConnectionException

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow

class ClientConnector private constructor(val host: ClientHost) {

    companion object {
        // Per-character XOR keys used to unpack the string table.
        private val UNPACK_KEYS = intArrayOf(23, 32, 106, 27, 49, 67, 25)

        // Key byte picked by the first character of an encoded entry.
        private val KEY_BYTES = intArrayOf(
            45, 111, 20, 228, 108, 24, 87, 239, 129, 189,
            66, 244, 17, 198, 59, 177, 117, 247, 28, 50,
            40, 100, 33, 63, 165, 119, 47, 26, 156, 163,
            48, 118, 232, 5, 159, 88, 19, 1, 18, 248,
            120, 133, 9, 67, 132, 241, 10, 251, 173, 202,
            78, 175, 172, 44, 109, 3, 130, 236, 13, 215,
            2, 243, 105, 36, 80, 30, 86, 138, 107, 46,
            170, 231, 176, 152, 149, 197, 131, 82, 114, 123,
            65, 154, 81, 127, 126, 76, 235, 238, 167, 98,
            174, 61, 6, 72, 55, 147, 113, 97, 162, 75,
            39, 234, 227, 190, 242, 160, 246, 95, 70, 49,
            22, 213, 38, 35, 74, 8, 207, 92, 185, 136,
            249, 32, 210, 153, 42, 192, 79, 53, 179, 43,
            181, 15, 143, 89, 90, 104, 110, 146, 217, 209,
            0, 184, 169, 211, 199, 69, 122, 83, 62, 178,
            204, 201, 250, 103, 194, 196, 191, 128, 93, 205,
            141, 4, 115, 216, 187, 106, 223, 182, 12, 94,
            219, 186, 164, 157, 31, 155, 214, 150, 229, 161,
            220, 68, 14, 145, 180, 124, 77, 60, 125, 254,
            166, 27, 71, 255, 37, 41, 51, 171, 96, 25,
            85, 16, 102, 253, 168, 151, 252, 218, 203, 225,
            34, 57, 112, 142, 233, 29, 116, 121, 230, 11,
            212, 135, 183, 208, 58, 56, 188, 99, 240, 158,
            64, 140, 144, 193, 7, 23, 221, 54, 245, 52,
            195, 224, 237, 200, 137, 222, 148, 206, 84, 101,
            91, 73, 226, 134, 139, 21
        )

        /**
         * Holds the packed entries that unpack fills in order, one slot per entry.
         */
        private val encryptedStrings = arrayOfNulls<String>(13)
        /**
         * Caches decoded entries at the same index as their packed source, so each entry is
         * decoded at most once.
         */
        private val decryptedStrings = arrayOfNulls<String>(13)

        /**
         * The two passes share one table: the second starts at the count the first returned, so it
         * appends rather than overwrites.
         */
        init {
            val count = unpack("", '\''.code, 68, 0)
            unpack("", '/'.code, 55, count)
        }

        private val logger: Logger = Logger.getInstance(Companion::class.java)

        // Splits a length-prefixed blob into entries and stores them in the string table.
        private fun unpack(data: String, firstLength: Int, key: Int, start: Int): Int {
            // Counts the table slots filled so far; the final value is returned so a later call
            // can continue from it.
            var count = start
            var length = firstLength
            var index = -1
            while (true) {
                // Skips the length character that precedes every entry after the first.
                index++
                val chars = data.substring(index, index + length).toCharArray()
                for (i in chars.indices) {
                    // The key cycles through UNPACK_KEYS with period 7, so characters 0 and 7 of
                    // an entry use the same mask.
                    chars[i] = (chars[i].code xor (key xor UNPACK_KEYS[i % 7])).toChar()
                }
                encryptedStrings[count++] = String(chars).intern()
                index += length
                if (index >= data.length) {
                    return count
                }
                // The character just past an entry gives the next entry's length.
                length = data[index].code
            }
        }

        // Decodes an entry of the string table; decoded entries are cached.
        private fun decrypt(id: Int, seed: Int, salt: Int): String {
            // Only the low 16 bits select the slot, so ids that differ only above bit 15 map to
            // the same entry.
            val index = (id xor salt xor 0xffffb6c4.toInt()) and 0xffff
            decryptedStrings[index]?.let { return it }
            val chars = encryptedStrings[index]!!.toCharArray()
            // The first packed character picks the key byte through its low 8 bits, so every entry
            // can use a different offset.
            val keyByte = KEY_BYTES[chars[0].code and 0xff]
            val mixed = seed xor salt
            // Keys wrap into 0..255: for example, a low byte of 10 and a key byte of 20 give -10,
            // then 246.
            var evenKey = (mixed and 0xff) - keyByte
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - keyByte
            if (oddKey < 0) {
                oddKey += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // The key rotates right by 3 within 8 bits and then mixes in the decoded
                    // character: a key of 1 rotates to 32. A wrong character therefore corrupts
                    // every later one of the same parity.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            val result = String(chars).intern()
            decryptedStrings[index] = result
            return result
        }
    }

    /**
     * Each call to next() ends the lifetime it handed out before, so a new settings value cancels
     * work tied to the previous connection.
     */
    private val connectionLifetimes: SequentialLifetimes = SequentialLifetimes(host.lifetime)
    private val connection: c = host.connectionHandle
    private val sessionName: String = host.connectionHandle.o()
    private val clientId: ClientId = host.connectionHandle.o()
    private val endpointName: String = host.settings.endpointName

    /**
     * Puts the session name between two decoded fragments in front of every message.
     */
    private fun logInfo(message: String, cause: Throwable? = null) {
        logger.info(
            decrypt(1979727589, 1979713958, -1979742175) + sessionName +
                    decrypt(1979727588, 1979729564, -1979742175) + message, cause
        )
    }

    private suspend fun runConnection(
        transportLifetime: Lifetime,
        connectionSettings: ConnectionSettings
    ) {
        val transportFactory = U(transportLifetime)
        val flow = ConnectionStarter.resolveEndpoints(transportLifetime, connectionSettings, SettingsScope)
        // The transport factory is given the first value of the resolved endpoint flow before any
        // transport is requested.
        transportFactory.o(flow.o())
        logInfo(decrypt(-336763648, -336762968, 336778182), null)
        val transport = transportFactory.o(transportLifetime)
        logger.info(
            decrypt(-336763647, -336761142, 336778182) + sessionName +
                    decrypt(-336763642, 336776169, 336778182) + transport.name
        )
        val state = k.o(clientId, ClientEnvironment.current().o(), transport)
        // A result of type A or null aborts with a ConnectionException that carries the connection
        // name. A result of type r is only logged.
        when (state) {
            is A -> throw ConnectionException(connection.name + decrypt(-336763641, -336786992, 336778182))
            is r -> logger.info(connection.o<String>() + decrypt(-336763644, -336760366, 336778182) + clientId.value)
            null -> {
                transport.o().d()
                throw ConnectionException(connection.name + decrypt(-336763643, -336777452, 336778182))
            }
        }
        logInfo(decrypt(-336763638, 336786110, 336778182) + transport.name, null)
        connection.o(transport)
        logInfo(decrypt(-336763637, -336787917, 336778182))
        // Suspends until the source yields its next value, so h() runs only after that.
        connection.o<ISource<Boolean>>().nextValue(ConnectionContinuation)
        connection.h()
    }

    /**
     * The return type is Nothing because collecting a StateFlow never completes on its own. The
     * function ends only when it is cancelled or a handler throws.
     */
    private suspend fun collectConnectionInfo(connectionInfoFlow: StateFlow<ConnectionSettings>): Nothing {
        coroutineScope {
            connectionInfoFlow.collect { settings -> handleSettings(settings) }
        }
    }

    private suspend fun handleSettings(currentConnectionSettings: ConnectionSettings) {
        coroutineScope {
            // coroutineScope waits for runConnection to finish. Settings values are therefore
            // handled one at a time, and a ConnectionException ends the collection.
            runConnection(connectionLifetimes.next(), currentConnectionSettings)
        }
    }

}
