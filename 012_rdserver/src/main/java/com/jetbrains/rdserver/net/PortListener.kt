/*
 * Opens a server socket on a given or loopback address, hands it to an accept loop on a daemon
 * thread, and returns the address with the port actually bound. listen fills in defaults and calls
 * startAcceptLoop. That method binds through bindFirstAvailable, which tries up to five times, for
 * a fixed port, or through a single openServerChannel call for an ephemeral port. A failed bind
 * closes the channel and, on Linux, logs which processes hold the port before the BindException is
 * rethrown. Closing the channel and stopping the thread are both tied to the caller's Lifetime,
 * and log texts come from a packed string table that decrypt decodes lazily and caches.
 */
package com.jetbrains.rdserver.net

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.util.SystemInfo
import com.jetbrains.rd.platform.codeWithMe.session.SessionTokenProvider
import com.jetbrains.rd.platform.codeWithMe.util.NetUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.StandardSocketOptions
import java.nio.channels.ServerSocketChannel
import java.util.concurrent.CancellationException
import kotlin.concurrent.thread

@Service
class PortListener {
    /** Starts listening on the given address and port. Returns the address and the actual bound port. */
    fun listen(
        lifetime: Lifetime,
        connectionManager: ConnectionRegistry,
        address: InetAddress? = null,
        port: PortSpec = DefaultPort,
        autoAcceptConnection: Boolean = false,
        acceptAnySession: Boolean = false,
        sessionTokenProvider: SessionTokenProvider = SessionTokenProvider { null },
    ): Pair<InetAddress, Int> {
        // A null address means the loopback address, so by default the listener is reachable only
        // from the local host.
        val actualAddress = address ?: InetAddress.getLoopbackAddress()
        return startAcceptLoop(
            lifetime,
            port,
            connectionManager,
            autoAcceptConnection,
            acceptAnySession,
            actualAddress,
            sessionTokenProvider,
        )
    }

    private fun bindFirstAvailable(address: InetAddress, startPort: Int): ServerSocketChannel {
        // toInt keeps only the low 32 bits of the literal; the result is the seed passed to every
        // decrypt call in this method.
        val key = 84153520956282L.toInt()
        val attempts = 5
        // Each attempt asks NetUtil again, so a port lost between its check and the bind can yield
        // a different port on the next round.
        for (attempt in 1..attempts) {
            val port = NetUtil.findFirstAvailablePort(address, startPort)
            logger.info(decrypt(2068284600 - 45290, -2068284600 + 51154, key) + port)
            try {
                return openServerChannel(address, port)
            } catch (e: BindException) {
                logger.info(decrypt(2068284600 - 45289, 2068284600 - 35823, key) + port
                        + decrypt(2068284600 - 45292, -2068284600 + 41327, key) + attempt
                        + decrypt(2068284600 - 45291, 2068284600 - 37589, key) + attempts)
                // The last failure is rethrown unchanged, so callers see the BindException from
                // the fifth port tried; earlier failures are only logged.
                if (attempt == attempts) throw e
            }
        }
        error(decrypt(2068284600 - 45302, 2068284600 - 53540, key))
    }

    private fun openServerChannel(address: InetAddress, port: Int): ServerSocketChannel {
        val channel = ServerSocketChannel.open()
        // SO_REUSEADDR must be set before bind to affect it; it lets the port be rebound while an
        // earlier socket on it lingers in TIME_WAIT.
        channel.setOption(StandardSocketOptions.SO_REUSEADDR, true)
        val netAddress = InetSocketAddress(address, port)
        try {
            channel.bind(netAddress)
        } catch (e: BindException) {
            // Closed first so the failed channel does not stay open while the probe runs or after
            // the exception leaves.
            channel.close()

            // The probe only logs; it blocks this thread until done and can be cancelled together
            // with the surrounding progress.
            runBlockingCancellable {
                probePort(netAddress)
            }

            // The original BindException is rethrown whatever the probe found, which is what lets
            // bindFirstAvailable retry.
            throw e
        }
        return channel
    }

    /** Binds a server channel for [port] and starts accepting connections on a separate java thread.
     * @return The address and the actual port that the server is listening on. */
    private fun startAcceptLoop(
        lifetime: Lifetime,
        port: PortSpec,
        connectionManager: ConnectionRegistry,
        autoAcceptConnection: Boolean,
        acceptAnySession: Boolean,
        address: InetAddress,
        sessionTokenProvider: SessionTokenProvider,
    ): Pair<InetAddress, Int> {
        // Seed for this method's decrypt calls, the low 32 bits of the literal.
        val key = 55536860589583L.toInt()
        val serverSocketChannel: ServerSocketChannel = when (port) {
            is FixedPort -> {
                logger.info(decrypt(1361555160 - 36898, -1361555160 + 40566, key) + port.port)
                bindFirstAvailable(address, port.port)
            }
            is EphemeralPort -> {
                logger.info(decrypt(1361555160 - 36899, -1361555160 + 29199, key) + port.port)
                openServerChannel(address, port.port)
            }
        }

        // The port is read back from the bound socket because the requested one need not be what
        // was bound; this value is returned and given to the accept loop.
        val bindAddress = serverSocketChannel.localAddress as InetSocketAddress
        val actualPort = bindAddress.port

        // Registered before the thread starts, so the channel is still closed on termination if
        // starting the thread throws.
        lifetime.onTermination {
            ChannelCloser(serverSocketChannel)()
        }

        val hostname = bindAddress.hostString

        logger.info("${decrypt(1361555160 - 36901, -1361555160 + 13977, key)}$hostname$actualPort")
        // Daemon thread, so it does not keep the JVM alive; it runs the accept loop with the same
        // lifetime and channel.
        val thread = thread(
            isDaemon = true,
            name = decrypt(1361555160 - 36902, -1361555160 + 28635, key),
        ) {
            AcceptLoop(
                actualPort,
                lifetime,
                serverSocketChannel,
                autoAcceptConnection,
                acceptAnySession,
                connectionManager,
                sessionTokenProvider
            )()
        }

        // Added only once the thread exists, since ThreadStopper needs its reference.
        lifetime.onTermination {
            ThreadStopper(thread)()
        }

        // Returns the address passed in, not the socket's host string, paired with the bound port.
        return address to actualPort
    }

    private suspend fun probePort(address: InetSocketAddress) {
        val key = 39062487324006L.toInt()
        val port = address.port
        // Diagnostics run only on Linux; elsewhere this logs and returns without looking at the
        // port.
        if (!SystemInfo.isLinux) {
            logger.info(decrypt(240251310 - 19414, 240251310 - 24129, key))
            return
        }
        // Ports of zero or below are not looked up; only a warning is logged.
        if(port <= 0) {
            logger.warn(decrypt(240251310 - 19413, 240251310 - 19545, key) + port)
            return
        }
        // runSuspendingCatching turns a failed lookup into null, which ends the probe after a
        // warning; an empty result is handled separately below.
        val pids = runSuspendingCatching { portCheck(port) } ?: run {
            logger.warn(decrypt(240251310 - 19432, 240251310 - 2889, key) + port
                    + decrypt(240251310 - 19431, 240251310 - 7998, key))
            return
        }
        if (pids.isEmpty()) {
            logger.warn(decrypt(240251310 - 19434, -240251310 + 19883, key) + port)
            return
        }
        val pidsString = pids.joinToString()
        logger.info(decrypt(240251310 - 19433, 240251310 - 8970, key) + port
                + decrypt(240251310 - 19436, 240251310 - 25717, key) + pidsString)

        // Each pid is probed on its own, so a failing probe only logs for that pid and the loop
        // continues.
        pids.forEach { pid ->
            logger.warn("$port${decrypt(240251310 - 19435, 240251310 - 17037, key)}$pid${decrypt(240251310 - 19438, -240251310 + 13849, key)}")
            val usage = runSuspendingCatching { portProbe(pid) }
            if (usage == null) {
                logger.warn(decrypt(240251310 - 19437, -240251310 - 2618, key) + pid)
            } else {
                logger.warn("$port${decrypt(240251310 - 19424, 240251310 - 7987, key)}$pid${decrypt(240251310 - 19423, 240251310 - 11306, key)}$usage")
            }
        }
    }

    /**
     * Wraps a suspend call so that diagnostic failures become null plus a logged warning instead
     * of escaping into the bind path.
     */
    private suspend fun <T> runSuspendingCatching(action: suspend () -> T): T? = try {
        action()
    } catch (t: Throwable) {
        // Control-flow and cancellation exceptions are rethrown so that cancelling the probe still
        // stops it and IDE control-flow signals are not logged as errors. A null returned by
        // action itself looks the same to callers as a failure.
        if(t is ControlFlowException) throw t
        if(t is CancellationException) throw t
        logger.warn(t)
        null
    }

    companion object {
        /** Encoded string table; entries are decoded on first use by [decrypt]. */
        private val encodedStrings: Array<String?> = unpackStrings()
        /**
         * Cache indexed by the same slot as encodedStrings; a slot is filled on the first decrypt
         * and reused afterwards.
         */
        private val decodedStrings = arrayOfNulls<String>(29)

        private val logger = logger<PortListener>()

        /**
         * Runs once during companion initialization, and its output becomes the encodedStrings
         * table.
         */
        private fun unpackStrings(): Array<String?> {
            val result = arrayOfNulls<String>(29)
            var count = 0
            // Each block starts with an entry of the given length; every following entry is prefixed by its length.
            for ((block, firstLength) in listOf("" to 8, "" to 47)) {
                var length = firstLength
                var offset = 0
                while (true) {
                    val chars = block.substring(offset, offset + length).toCharArray()
                    for (j in chars.indices) {
                        // The XOR mask cycles with the character's position modulo 7, so equal
                        // characters at different positions encode differently.
                        val mask = when (j % 7) { 0 -> 56; 1 -> 83; 2 -> 63; 3 -> 49; 4 -> 18; 5 -> 78; else -> 59 }
                        chars[j] = (chars[j].code xor (80 xor mask)).toChar()
                    }
                    // count runs across both blocks, so entries land in consecutive slots and
                    // their total must stay within the 29-slot array.
                    result[count++] = String(chars).intern()
                    offset += length
                    if (offset >= block.length) break
                    // The character right after an entry holds the next entry's length, so an
                    // entry can be at most 65535 characters long.
                    length = block[offset].code
                    offset++
                }
            }
            return result
        }

        private fun decrypt(index: Int, key: Int, seed: Int): String {
            // The slot mixes index with the method seed and a constant and keeps the low 16 bits;
            // it must land in 0 to 28 or the array access throws.
            val slot = (index xor seed xor 0xfffff0b0.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                // The low byte of the first character picks a substitution byte from the table,
                // and that byte is subtracted from both running keys.
                val shift = when (chars[0].code and 0xff) {
                    0 -> 101; 1 -> 17; 2 -> 207; 3 -> 235; 4 -> 30; 5 -> 40; 6 -> 33; 7 -> 208
                    8 -> 159; 9 -> 35; 10 -> 247; 11 -> 254; 12 -> 238; 13 -> 69; 14 -> 9; 15 -> 167
                    16 -> 225; 17 -> 95; 18 -> 73; 19 -> 196; 20 -> 213; 21 -> 153; 22 -> 194; 23 -> 214
                    24 -> 246; 25 -> 84; 26 -> 70; 27 -> 51; 28 -> 204; 29 -> 216; 30 -> 179; 31 -> 76
                    32 -> 37; 33 -> 22; 34 -> 42; 35 -> 16; 36 -> 65; 37 -> 168; 38 -> 182; 39 -> 46
                    40 -> 7; 41 -> 178; 42 -> 96; 43 -> 115; 44 -> 50; 45 -> 28; 46 -> 218; 47 -> 134
                    48 -> 8; 49 -> 45; 50 -> 44; 51 -> 63; 52 -> 221; 53 -> 48; 54 -> 18; 55 -> 24
                    56 -> 206; 57 -> 133; 58 -> 0; 59 -> 26; 60 -> 34; 61 -> 54; 62 -> 154; 63 -> 189
                    64 -> 180; 65 -> 231; 66 -> 177; 67 -> 121; 68 -> 227; 69 -> 90; 70 -> 23; 71 -> 198
                    72 -> 72; 73 -> 110; 74 -> 68; 75 -> 226; 76 -> 117; 77 -> 87; 78 -> 202; 79 -> 89
                    80 -> 149; 81 -> 165; 82 -> 243; 83 -> 191; 84 -> 241; 85 -> 229; 86 -> 14; 87 -> 38
                    88 -> 82; 89 -> 86; 90 -> 157; 91 -> 173; 92 -> 163; 93 -> 112; 94 -> 92; 95 -> 201
                    96 -> 58; 97 -> 124; 98 -> 220; 99 -> 55; 100 -> 188; 101 -> 129; 102 -> 41; 103 -> 251
                    104 -> 245; 105 -> 20; 106 -> 166; 107 -> 253; 108 -> 57; 109 -> 120; 110 -> 187; 111 -> 240
                    112 -> 29; 113 -> 141; 114 -> 140; 115 -> 71; 116 -> 118; 117 -> 184; 118 -> 6; 119 -> 210
                    120 -> 27; 121 -> 11; 122 -> 60; 123 -> 203; 124 -> 78; 125 -> 88; 126 -> 155; 127 -> 137
                    128 -> 170; 129 -> 219; 130 -> 212; 131 -> 100; 132 -> 98; 133 -> 64; 134 -> 21; 135 -> 12
                    136 -> 252; 137 -> 126; 138 -> 150; 139 -> 123; 140 -> 172; 141 -> 36; 142 -> 47; 143 -> 195
                    144 -> 199; 145 -> 138; 146 -> 3; 147 -> 130; 148 -> 91; 149 -> 125; 150 -> 211; 151 -> 31
                    152 -> 248; 153 -> 232; 154 -> 99; 155 -> 181; 156 -> 249; 157 -> 190; 158 -> 104; 159 -> 122
                    160 -> 174; 161 -> 94; 162 -> 39; 163 -> 83; 164 -> 234; 165 -> 56; 166 -> 152; 167 -> 161
                    168 -> 61; 169 -> 143; 170 -> 136; 171 -> 164; 172 -> 4; 173 -> 97; 174 -> 79; 175 -> 186
                    176 -> 80; 177 -> 197; 178 -> 32; 179 -> 160; 180 -> 66; 181 -> 102; 182 -> 53; 183 -> 233
                    184 -> 223; 185 -> 209; 186 -> 255; 187 -> 105; 188 -> 111; 189 -> 128; 190 -> 236; 191 -> 135
                    192 -> 13; 193 -> 113; 194 -> 139; 195 -> 103; 196 -> 169; 197 -> 77; 198 -> 237; 199 -> 242
                    200 -> 205; 201 -> 228; 202 -> 131; 203 -> 25; 204 -> 10; 205 -> 156; 206 -> 222; 207 -> 192
                    208 -> 162; 209 -> 185; 210 -> 15; 211 -> 145; 212 -> 200; 213 -> 193; 214 -> 108; 215 -> 147
                    216 -> 49; 217 -> 175; 218 -> 132; 219 -> 215; 220 -> 151; 221 -> 5; 222 -> 81; 223 -> 217
                    224 -> 43; 225 -> 52; 226 -> 107; 227 -> 85; 228 -> 2; 229 -> 119; 230 -> 106; 231 -> 59
                    232 -> 116; 233 -> 146; 234 -> 1; 235 -> 230; 236 -> 171; 237 -> 67; 238 -> 142; 239 -> 148
                    240 -> 239; 241 -> 109; 242 -> 176; 243 -> 74; 244 -> 158; 245 -> 93; 246 -> 224; 247 -> 127
                    248 -> 75; 249 -> 244; 250 -> 19; 251 -> 250; 252 -> 62; 253 -> 183; 254 -> 114
                    else -> 144
                }
                val mixed = key xor seed
                // The subtraction wraps into 0..255: for a low byte of 10 and a shift of 200, 10 -
                // 200 = -190 becomes 66.
                var even = (mixed and 0xff) - shift
                if (even < 0) even += 256
                // The odd key starts from the second byte of mixed, so characters at even and odd
                // positions use independent keys.
                var odd = ((mixed and 0xffff) ushr 8) - shift
                if (odd < 0) odd += 256
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor even).toChar()
                        // Each key is rotated right by three bits within a byte and mixed with the
                        // character just decoded; for key 1 the rotation gives 32. Every character
                        // therefore depends on all earlier characters of the same parity.
                        even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Interned and stored, so later calls with the same slot return the cached string
                // without decoding.
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
