/*
 * Decides whether the IDE holds a usable license for a product code. It reads the LicensingFacade
 * confirmation stamp and routes it by prefix to a key check, a signed server stamp check or a
 * trial expiry check. The product code, the two root certificates, the prefixes and the action and
 * data ids are built when the object initialises: a masked table is unpacked, then single entries
 * are decrypted on demand and cached. Server stamps must chain to the two roots and carry a valid
 * signature over their timestamp and value. performLicenseActionLater runs a license action on the
 * UI thread with a context holding the product code and message.
 */
package com.intellij.cwm.plugin.connection

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.certificates.CertificateChainValidator as CertificateValidator
import com.jetbrains.codeWithMe.license.LicenseKey
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import kotlin.math.abs

object LicenseVerifier {

    private const val MILLIS_PER_SECOND = 1000L
    /**
     * Built from MILLIS_PER_SECOND, so 60,000; MILLIS_PER_HOUR follows as 3,600,000.
     */
    private const val MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60
    private const val MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60

    // Per-position mask applied while unpacking the packed string table.
    private val BLOB_MASK = intArrayOf(35, 1, 14, 83, 111, 12, 55)

    // Key byte chosen by the first character of an encrypted entry.
    private val KEY_TABLE = intArrayOf(
        111, 17, 34, 93, 31, 249, 104, 19, 118, 74,
        213, 149, 220, 245, 88, 79, 206, 64, 89, 41,
        115, 116, 10, 162, 8, 4, 239, 216, 45, 181,
        13, 147, 153, 91, 140, 224, 244, 225, 219, 77,
        6, 252, 191, 173, 210, 247, 3, 110, 187, 73,
        190, 61, 78, 69, 215, 253, 62, 165, 155, 108,
        148, 227, 232, 112, 105, 138, 255, 109, 195, 30,
        5, 16, 23, 56, 132, 82, 121, 68, 39, 168,
        46, 60, 117, 199, 142, 141, 230, 40, 207, 198,
        38, 174, 189, 0, 59, 67, 243, 27, 54, 75,
        178, 183, 212, 211, 50, 90, 35, 76, 242, 86,
        2, 236, 250, 182, 65, 177, 156, 125, 193, 202,
        122, 32, 167, 11, 113, 161, 186, 124, 169, 234,
        107, 157, 102, 240, 226, 33, 246, 52, 134, 66,
        99, 133, 53, 114, 176, 43, 127, 158, 95, 51,
        166, 129, 248, 123, 1, 12, 194, 47, 55, 192,
        9, 196, 36, 96, 101, 170, 204, 152, 237, 205,
        144, 29, 24, 100, 84, 217, 7, 203, 188, 58,
        131, 81, 94, 25, 209, 37, 126, 180, 200, 229,
        63, 228, 130, 136, 254, 171, 163, 26, 235, 135,
        143, 197, 221, 80, 150, 160, 97, 241, 18, 20,
        184, 48, 238, 85, 70, 103, 223, 179, 151, 154,
        222, 21, 145, 137, 92, 71, 49, 83, 214, 119,
        233, 28, 172, 57, 15, 44, 146, 139, 72, 22,
        164, 98, 87, 201, 208, 175, 128, 120, 159, 14,
        231, 251, 42, 185, 106, 218
    )

    /**
     * Kotlin runs object initialisers in textual order, so this table and decryptedStrings must
     * stay above the properties whose initialisers call decrypt. The second unpackBlob call starts
     * at the index the first one returns.
     */
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(30).also { table ->
        val next = unpackBlob("", 11, 79, table, 0)
        unpackBlob("", 6, 44, table, next)
    }

    private val decryptedStrings: Array<String?> = arrayOfNulls(30)

    @JvmStatic
    val productCode: String = decrypt(2106294900 + 52615, 2106294900 + 39331, 64061543561319L.toInt())

    @JvmStatic
    val firstRootCertificate: String = decrypt(2106294900 + 52614, 2106294900 + 39694, 64061543561319L.toInt())

    @JvmStatic
    val secondRootCertificate: String = decrypt(2106294900 + 52613, -2106294900 - 55185, 64061543561319L.toInt())

    /**
     * 48 × 3,600,000 = 172,800,000 ms, the widest gap allowed between a server stamp's timestamp
     * and the current time.
     */
    @JvmStatic
    val millisPer48Hours: Long = 48 * MILLIS_PER_HOUR

    @JvmStatic
    val prefixSignedKey: String = decrypt(2106294900 + 52612, -2106294900 - 57258, 64061543561319L.toInt())

    @JvmStatic
    val prefixSignedToken: String = decrypt(2106294900 + 52619, -2106294900 - 59231, 64061543561319L.toInt())

    @JvmStatic
    val prefixTrial: String = decrypt(2106294900 + 52618, 2106294900 + 40766, 64061543561319L.toInt())

    // Splits a packed blob into length-prefixed chunks and unmasks each one into the table.
    private fun unpackBlob(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
        // pos starts at -1 and is raised before each substring, so the first chunk starts at 0
        // with firstLength chars. After that, the char at pos gives the next chunk's length, and
        // the next raise of pos skips it. The return value is the next free table index.
        var count = start
        var chunkLength = firstLength
        var pos = -1
        while (true) {
            pos++
            val chars = blob.substring(pos, pos + chunkLength).toCharArray()
            var j = 0
            do {
                // The mask repeats every 7 positions. At j = 8 it uses BLOB_MASK[1] = 1, so with
                // key 79 that char is XORed with 78.
                chars[j] = (chars[j].code xor (key xor BLOB_MASK[j % 7])).toChar()
                j++
            } while (j < chars.size)
            target[count++] = String(chars).intern()
            pos += chunkLength
            if (pos >= blob.length) return count
            chunkLength = blob[pos].code
        }
    }

    // Decrypts and caches one entry of the string table.
    private fun decrypt(index: Int, key: Int, seed: Int): String {
        // Only the low 16 bits are kept. The slot must fall inside the 30-entry tables or the
        // array access throws.
        val slot = (index xor seed xor 0x7784) and 0xffff
        if (decryptedStrings[slot] == null) {
            val chars = encryptedStrings[slot]!!.toCharArray()
            // The low byte of the first stored char picks the shift that is subtracted from both
            // key bytes.
            val shift = KEY_TABLE[chars[0].code and 0xff]
            val mixed = key xor seed
            // The even key comes from the low byte of key xor seed, the odd key from its second
            // byte. Each wraps into 0..255, so a low byte of 10 with shift 40 gives -30 + 256 =
            // 226.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // Rotates the 8-bit key right by 3 and mixes in the decoded char, so each
                    // later key depends on earlier plaintext. Even and odd positions run separate
                    // streams; a key of 1 becomes 32 before the XOR.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Cached, so later calls for the same slot return the stored string without decoding
            // it again.
            decryptedStrings[slot] = String(chars).intern()
        }
        return decryptedStrings[slot]!!
    }

    /**
     * Catches Throwable, so Errors as well as exceptions become false.
     */
    fun runSafely(action: () -> Boolean): Boolean = try { action() } catch (t: Throwable) { false }

    /**
     * Only tests that a stamp exists; the stamp's content is not checked.
     */
    fun hasConfirmationStamp(productCode: String): Boolean =
        LicensingFacade.getInstance()?.getConfirmationStamp(productCode) != null

    fun isLicensed(productCode: String): Boolean {
        return try {
            // A missing facade or stamp returns false early, still inside the try.
            val result = LicensingFacade.getInstance()?.getConfirmationStamp(productCode) ?: return false

            // Prefixes are tested in this order and the first match wins. A trial stamp passes
            // only on EAP builds; on other builds it falls to false.
            when {
                result.startsWith(prefixSignedKey) ->
                    isKeyValid(result.substring(prefixSignedKey.length), productCode)
                result.startsWith(prefixSignedToken) ->
                    isServerStampValid(result.substring(prefixSignedToken.length))
                result.startsWith(prefixTrial) && ApplicationInfoImpl.getShadowInstance().isEAP ->
                    isNotExpired(result.substring(prefixTrial.length))
                else -> false
            }
        } catch (t: Throwable) {
            false
        }
    }

    fun isKeyValid(key: String, productCode: String): Boolean = try {
        // Receives the stamp with the key prefix already removed.
        !LicenseKey(key).isInvalidFor(productCode)
    } catch (t: Throwable) {
        false
    }

    fun isNotExpired(expirationTime: String): Boolean = try {
        // expirationTime must be decimal epoch millis. Non-numeric text throws and gives false,
        // and "0" always gives false.
        Date().before(Date(expirationTime.toLong()))
    } catch (t: Throwable) {
        false
    }

    // Stamp parts: name, timestamp, value, signature algorithm, signature, certificate, intermediate certificates.
    fun isServerStampValid(serverStamp: String): Boolean = try {
        val parts = serverStamp.split("")
        val decoder = Base64.getDecoder()

        val keyName = parts[0]
        val timestamp = parts[1].toLong()
        val keyValue = parts[2]
        val sigAlgo = parts[3]
        val sigBase64 = decoder.decode(parts[4].toByteArray(StandardCharsets.UTF_8))
        val certBytes = decoder.decode(parts[5].toByteArray(StandardCharsets.UTF_8))
        // Each part after index 5 is a Base64 intermediate certificate; there may be none.
        val certsChain = parts.asSequence().drop(6).map { decoder.decode(it.toByteArray(StandardCharsets.UTF_8)) }.toList()
        val sig = Signature.getInstance(sigAlgo)
        // Throws when no path to a root certificate can be built, and the catch turns that into
        // false.
        val cert = verifyCertificate(certBytes, certsChain, true)

        sig.initVerify(cert)
        // The signed bytes cover both the decimal timestamp and keyValue, so changing either one
        // breaks verification.
        sig.update((timestamp.toString() + "" + keyValue).toByteArray(StandardCharsets.UTF_8))
        val verified = sig.verify(sigBase64)

        if (verified) {
            if (keyName == keyValue) {
                // abs lets stamps up to 48 hours in the future pass too. A stamp 49 hours old
                // gives 176,400,000, which is not below 172,800,000, so the result is false.
                val diff = abs(System.currentTimeMillis() - timestamp)
                diff < millisPer48Hours
            } else false
        } else false
    } catch (t: Throwable) {
        false
    }

    fun verifyCertificate(
        certBytes: ByteArray,
        intermediateCertsBytes: Collection<ByteArray>,
        checkValidityAtCurrentDate: Boolean
    ): X509Certificate {
        // The roots are the two decrypted certificate strings as UTF-8 bytes.
        val rootCertificates = listOf(
            firstRootCertificate.toByteArray(StandardCharsets.UTF_8),
            secondRootCertificate.toByteArray(StandardCharsets.UTF_8)
        )
        // Returns the leaf certificate of the built path, whose public key isServerStampValid uses
        // to verify the signature.
        return CertificateValidator(rootCertificates, ByteArray(0), true)
            .buildPath(certBytes, intermediateCertsBytes, checkValidityAtCurrentDate)
            .certificate
    }

    fun performLicenseActionLater(message: String?) {
        val application = ApplicationManager.getApplication() ?: return
        // Runs later on the UI thread when no modal dialog blocks, using the object's productCode
        // rather than a caller's value.
        application.invokeLater({ performLicenseAction(productCode, message) }, ModalityState.nonModal())
    }

    private fun performLicenseAction(productCode: String, message: String?) {
        val manager = ActionManager.getInstance() ?: return
        // Falls back to the second action id when the first is not registered. If neither is
        // registered, nothing happens.
        val action = manager.getAction(decrypt(2101707450 + 59767, -2101707450 - 59092, 129473890884516L.toInt()))
            ?: manager.getAction(decrypt(2101707450 + 59768, 2101707450 + 41806, 129473890884516L.toInt()))
        action?.actionPerformed(
            AnActionEvent.createFromDataContext("", Presentation(), createDataContext(productCode, message))
        )
    }

    /**
     * Answers only two data ids, with the product code and the message; every other id gets null.
     */
    private fun createDataContext(productCode: String, message: String?): DataContext = DataContext { dataId ->
        when (dataId) {
            decrypt(-660592800 + 40377, -660592800 + 30173, 71278616687243L.toInt()) -> productCode
            decrypt(-660592800 + 40376, -660592800 + 39307, 71278616687243L.toInt()) -> message
            else -> null
        }
    }
}
