/*
 * Prepares and starts an unattended remote-development host. premain decides before startup
 * whether to override the new UI for one session and switches the host manager to unattended mode;
 * start later applies initial settings, parses command-line options, records restart arguments,
 * starts the host manager and prints its direct link. Text values come from an encoded string
 * table, which the init block fills and decrypt decodes lazily, and some calls go through methods
 * that ArgumentPacker resolves. premain must run before start, because start reads the flag
 * premain sets.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.Restarter
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ArgumentPacker
import com.jetbrains.rdserver.network.Port
import com.jetbrains.rdserver.network.FixedPort
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UnattendedStarterUtil {
    /**
     * Mask cycled by character position modulo 7 and combined with each block's key in
     * unpackStrings.
     */
    private val unpackMask = intArrayOf(83, 55, 62, 2, 40, 119, 48)

    /**
     * Has 256 entries, indexed by the low byte of an entry's first encoded character, so any byte
     * value finds a shift for decrypt.
     */
    private val decryptionTable = intArrayOf(
        135, 192, 143, 32, 215, 50, 179, 73, 4, 67,
        167, 47, 18, 93, 137, 121, 227, 168, 91, 223,
        65, 5, 66, 103, 85, 100, 245, 208, 138, 233,
        198, 244, 84, 35, 230, 76, 14, 57, 46, 243,
        126, 176, 222, 116, 195, 23, 54, 97, 19, 53,
        145, 197, 147, 174, 133, 187, 207, 186, 70, 248,
        171, 209, 7, 201, 48, 134, 51, 253, 101, 151,
        154, 10, 142, 183, 55, 129, 2, 109, 45, 149,
        83, 139, 40, 98, 170, 226, 90, 255, 60, 80,
        119, 0, 20, 234, 229, 56, 225, 213, 8, 158,
        1, 61, 178, 159, 196, 41, 74, 180, 165, 242,
        205, 247, 157, 150, 108, 130, 68, 3, 44, 15,
        62, 220, 88, 111, 64, 232, 206, 184, 37, 82,
        212, 114, 240, 24, 9, 182, 200, 185, 128, 25,
        120, 148, 95, 152, 218, 21, 86, 92, 27, 246,
        42, 163, 63, 118, 194, 75, 250, 228, 78, 69,
        52, 26, 58, 99, 106, 12, 235, 117, 214, 211,
        239, 33, 59, 79, 30, 49, 216, 43, 107, 172,
        89, 102, 125, 173, 236, 110, 31, 252, 122, 38,
        115, 29, 193, 16, 219, 221, 11, 203, 87, 241,
        238, 144, 181, 28, 191, 156, 189, 6, 217, 251,
        162, 146, 190, 124, 71, 17, 123, 104, 153, 136,
        112, 169, 210, 166, 249, 94, 132, 131, 164, 127,
        175, 140, 96, 199, 22, 34, 224, 231, 113, 254,
        13, 72, 237, 155, 81, 177, 160, 36, 77, 39,
        188, 141, 105, 161, 202, 204
    )

    /**
     * Both tables hold 29 slots addressed by the index decrypt computes; an index outside 0..28
     * throws, and a slot left empty fails on the non-null assertion in decrypt.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(29)
    private val decodedStrings: Array<String?> = arrayOfNulls(29)

    /**
     * Runs after the tables above exist and before any decrypt call; the second block is stored
     * starting at the slot count returned by the first.
     */
    init {
        // Fills the encoded string table from two packed blocks
        val count = unpackStrings("", 25, 16, 0)
        unpackStrings("", 4, 76, count)
    }

    private val logger = Logger.getInstance(UnattendedStarterUtil::class.java)
    /**
     * Set only by premain when it overrides the UI; start reads it to persist that choice.
     */
    internal var needsToStoreNewUiInStart = false

    internal fun premain() {
        val salt = 10198402380288L
        // The setting is read through a resolved method; a null result means no explicit value,
        // which the else branch handles.
        val value = invokeResolved(-5733770594967097325L, salt, decrypt(-2144949635, -2144949298, salt.toInt())) as String?
        var newUi = UnattendedHostManager.toBooleanWithNumerics(value)
        if (newUi != null) {
            logger.info(decrypt(-2144949636, 2144952955, salt.toInt()) + newUi + decrypt(-2144949633, -2144945928, salt.toInt()))
        }
        else {
            // Without an explicit value, the new UI is enabled when this file is missing from the config directory
            val path: Path = PathManager.getConfigDir().resolve(decrypt(-2144949634, 2144933298, salt.toInt()))
            if (!Files.exists(path)) {
                logger.info(decrypt(-2144949640, -2144929747, salt.toInt()))
                newUi = true
            }
        }

        // The override is applied only when the chosen value differs from the current UI state, so
        // an equal value leaves the flag false.
        if (newUi != null && newUi != ExperimentalUI.isNewUI()) {
            NewUiValue.overrideNewUiForOneRemDevSession(newUi)
            needsToStoreNewUiInStart = true
        }

        // Unattended mode is set whatever the new-UI outcome.
        UnattendedHostManager.getInstance().setUnattendedMode(true)
    }

    internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
        // With stopAtNonOption true, parsing stops at the first unrecognized token, and that token
        // and everything after it are returned, so only the known remote-dev options before it are
        // dropped.
        val options = DefaultParser().parse(buildCommonRemoteModeCliOptions(), args.toTypedArray(), true)
        return options.args
    }

    internal suspend fun start(defaultPort: Port, args: List<String>, overrideOptionSet: Options? = null) {
        val salt = 42195768978082L
        if (application.isHeadlessEnvironment) {
            IconManager.activate(null)
        }

        setupInitialConfiguration()
        CustomInstallPathHelper.checkPath()
        if (needsToStoreNewUiInStart) {
            // Writes the current, possibly overridden, value back on the EDT; any modality lets it
            // run even while a modal dialog is open.
            withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
                ExperimentalUI.setNewUI(ExperimentalUI.isNewUI())
            }
        }

        // With a caller-supplied option set, stopAtNonOption is false, so unknown options throw
        // instead of being passed through.
        val options = DefaultParser().parse(overrideOptionSet ?: buildCommonRemoteModeCliOptions(), args.toTypedArray(), overrideOptionSet == null)

        // A non-numeric value throws NumberFormatException from toInt; if absent, the default port
        // is used.
        val port: Port = options.getOptionValue('p')
            ?.let { FixedPort(it.toInt()) }
                         ?: defaultPort

        // getByName may do a name lookup and throws for an unknown host; null leaves the bind
        // address unset.
        val bindHost = options.getOptionValue('l')
            ?.let { InetAddress.getByName(it) }
        // Holds one fixed leading entry, then the listen value and the port value, each after its
        // own flag and only if given; with both present the list has five entries.
        val arguments = mutableListOf<String>(
            decrypt(2010264271, 2010263735, salt.toInt()),
        ).apply {
            options.getOptionValue('l')?.let {
                addAll(
                    listOf(
                        decrypt(2010264270, 2010268343, salt.toInt()),
                        it,
                    )
                )
            }
            options.getOptionValue('p')?.let {
                addAll(
                    listOf(
                        decrypt(2010264269, -2010271387, salt.toInt()),
                        it
                    )
                )
            }
        }

        // Lets a restart relaunch with the same host and port arguments.
        Restarter.setMainAppArgs(arguments)

        val unattendedHostManager = UnattendedHostManager.getInstance()
        // Must come before remoteDevDirectLink, which is asserted non-null and throws if the
        // manager has no link.
        unattendedHostManager.initUnattendedMode(bindHost, port)

        val url = unattendedHostManager.remoteDevDirectLink()!!
        println(decrypt(2010264268, 2010255819, salt.toInt()) + url)
        logger.info(decrypt(2010264267, 2010279556, salt.toInt()) + url)
    }

    private fun setupInitialConfiguration() {
        val salt = 17797230961669L
        logger.info(decrypt(-1113506690, -1113510451, salt.toInt()))

        // This first setting is applied only when all projects are trusted; the other two always
        // run.
        if (UnattendedHostManager.shouldTrustAllProjects) {
            invokeResolved(2788757000555738099L, salt,
                           decrypt(-1113506689, -1113511914, salt.toInt()),
                           decrypt(-1113506704, 1113494932, salt.toInt()))
        }

        invokeResolved(2788757000555738099L, salt,
                       decrypt(-1113506703, 1113504551, salt.toInt()),
                       decrypt(-1113506702, 1113512763, salt.toInt()))

        invokeResolved(2788757000555738099L, salt,
                       decrypt(-1113506701, 1113513279, salt.toInt()),
                       decrypt(-1113506700, -1113519911, salt.toInt()))
    }

    internal fun buildCommonRemoteModeCliOptions(): Options {
        val salt = 55155432700670L
        // Two long-only options, each taking one argument; the same set is used by
        // stripRemoteDevArguments and by start when no override is given.
        return Options().apply {
            addOption(Option.builder("").apply {
                longOpt(decrypt(-537320811, -537299099, salt.toInt()))
                desc(decrypt(-537320812, 537321017, salt.toInt()))
                hasArg()
                argName(decrypt(-537320805, 537315755, salt.toInt()))
            }.build())
            addOption(Option.builder("").apply {
                longOpt(decrypt(-537320806, -537307418, salt.toInt()))
                desc(decrypt(-537320807, 537299356, salt.toInt()))
                hasArg()
                argName(decrypt(-537320808, -537318931, salt.toInt()))
            }.build())
        }
    }

    // Calls a statically resolved method with the packed arguments and rethrows its own exception
    private fun invokeResolved(methodId: Long, salt: Long, vararg arguments: Any?): Any? {
        val packed = ArgumentPacker.pack(*arguments)
        val method = ArgumentPacker.resolveMethod(methodId, salt)
        try {
            return method.invoke(null, *packed)
        }
        catch (e: InvocationTargetException) {
            // Unwraps reflection so callers see the invoked method's own exception; other
            // reflection failures propagate unchanged.
            throw e.targetException
        }
    }

    /**
     * The first block has firstLength characters, and each later block is preceded by one
     * character whose code is its length. Each character is XORed with key XOR the mask at its
     * position; for example, index 2 with key 16 uses 16 xor 62 = 46. Returns the next free slot.
     */
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
        var count = start
        var length = firstLength
        var position = 0
        while (true) {
            val chars = packed.substring(position, position + length).toCharArray()
            var index = 0
            // The do-while runs at least once, so each block needs a length of at least one.
            do {
                chars[index] = (chars[index].code xor (key xor unpackMask[index % 7])).toChar()
                index++
            } while (index < chars.size)
            encodedStrings[count++] = String(chars).intern()
            position += length
            if (position >= packed.length) {
                return count
            }
            length = packed[position].code
            position++
        }
    }

    // Decodes an entry of the encoded string table once and caches it
    private fun decrypt(id: Int, seed: Int, salt: Int): String {
        // Only the low 16 bits of id XOR salt XOR 0x187d are kept; for example, if id XOR salt
        // ends in 0x187f, the index is 2.
        val index = (id xor salt xor 0x187d) and 0xffff
        if (decodedStrings[index] == null) {
            val chars = encodedStrings[index]!!.toCharArray()
            val shift = decryptionTable[chars[0].code and 0xff]
            val mixed = seed xor salt
            // Subtracting the shift can go negative; adding 256 wraps it into 0..255, e.g. a low
            // byte of 10 with shift 200 gives 66.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            // Even and odd positions use separate keys, taken from the low and high bytes of seed
            // XOR salt.
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // Rotates the 8-bit key right by 3 and mixes in the decoded character, e.g. a
                    // key of 0x01 becomes 0x20 before the XOR, so each character depends on all
                    // earlier ones at its parity and decoding must start at index 0.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                }
                else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Cached, so later calls with the same index return without decoding again.
            decodedStrings[index] = String(chars).intern()
        }
        return decodedStrings[index]!!
    }
}
