/*
 * Decides whether the current session holds a usable license by reading the LicensingFacade
 * confirmation stamp for each product code that LicenseService reports, then checking one of three
 * stamp forms. The public checks first require SessionHolder.getFlags() to be non-null and then
 * pass each code to validateLicense, which turns any thrown exception into false. A single
 * instance is created lazily through a holder object. The companion keeps a table of packed
 * strings, unmasked once when the companion initializes, and decrypt turns table entries into
 * cached strings such as the registry key behind isEnabled.
 */
package com.intellij.cwm.plugin.connection

import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.components.serviceNotFoundError
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.certificates.CertificateChainValidator as CertificateChainVerifier
import com.jetbrains.codeWithMe.licensing.LicenseToken
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import kotlin.math.abs

class LicenseChecker private constructor() {
  /**
   * Reads a registry flag whose key comes from decrypt; the three arguments together select the
   * table slot and the per-string keys.
   */
  val isEnabled: Boolean
    get() = Registry.`is`(decrypt(-166721040 - 899, 166721040 - 13883, 4458342760594L.toInt()))
  val licenses: List<String>
    get() = LicenseService.getProductCodes()

  /**
   * Returns the project's LicenseService only while session flags exist; with no flags, or when
   * the project has no such service, it throws serviceNotFoundError instead of returning null.
   */
  fun getLicenseService(project: Project): LicenseService {
    return (if (SessionHolder.getFlags() != null) project.getService(LicenseService::class.java) else null)
           ?: throw serviceNotFoundError(project, LicenseService::class.java)
  }

  /**
   * Only checks that some product code has a stamp, without verifying it; isLicenseValid is the
   * check that verifies the stamp.
   */
  val isAnyLicensed: Boolean
    get() {
      val session = SessionHolder.getFlags()
      return licenses.any({ license: String -> session != null && LicensingFacade.getInstance()?.getConfirmationStamp(license) != null })
    }
  /**
   * True when at least one product code passes validateLicense; an empty code list or a missing
   * session gives false.
   */
  val isLicenseValid: Boolean
    get() {
      val session = SessionHolder.getFlags()
      return licenses.any { license: String -> session != null && runCatching { validateLicense(license) }.getOrDefault(false) }
    }

  /**
   * The prefixes are tested in this order, and a missing stamp or an unrecognised prefix yields
   * false.
   */
  private fun validateLicense(license: String): Boolean {
    val token = runCatching { LicensingFacade.getInstance()?.getConfirmationStamp(license) }.getOrNull() ?: return false
    if (token.startsWith(LicenseVerifier.prefixSignedToken)) {
      val tokenizedInfo = token.substring(LicenseVerifier.prefixSignedToken.length)
      return runCatching {
        // LicenseToken reports invalidity, so the result is negated; a token that fails to parse
        // throws and counts as false.
        val booleanValue = LicenseToken(tokenizedInfo).isInvalid(license)
        return@runCatching !booleanValue
      }.getOrDefault(false)
    }
    if (token.startsWith(LicenseVerifier.prefixSignedKey)) {
      val tokenizedInfo = token.substring(LicenseVerifier.prefixSignedKey.length)
      return runCatching {
        // parts 0 to 2 hold the signed data, part 3 the signature algorithm, part 4 the signature,
        // part 5 the signing certificate and the remaining parts its certificate chain
        val tokenParts = tokenizedInfo.split("")
        val startTime = tokenParts[0]
        val expirationTime = tokenParts[1].toLong()
        val token = tokenParts[2]
        val signatureAlgorithm = tokenParts[3]
        val tokenSignature = Base64.getDecoder().decode(tokenParts[4].toByteArray(StandardCharsets.UTF_8))
        val certificateSignature = Base64.getDecoder().decode(tokenParts[5].toByteArray(StandardCharsets.UTF_8))
        val certificateGroup = tokenParts.subList(6, tokenParts.size).map { part: String ->
          Base64.getDecoder().decode(part.toByteArray(StandardCharsets.UTF_8))
        }
        // Fewer than six parts throws an index error, which is caught and gives false.
        val signature = Signature.getInstance(signatureAlgorithm)
        val trustedCertificates = listOf(
          LicenseVerifier.firstRootCertificate.toByteArray(StandardCharsets.UTF_8),
          LicenseVerifier.secondRootCertificate.toByteArray(StandardCharsets.UTF_8)
        )
        val certificateChainVerifier = CertificateChainVerifier(trustedCertificates, ByteArray(0), true)
        // buildPath is given the two root certificates, so a chain that reaches neither one throws
        // and the stamp is rejected.
        val certificate = certificateChainVerifier.buildPath(certificateSignature, certificateGroup, true).certificate as X509Certificate
        signature.initVerify(certificate)
        val info = expirationTime.toString() + "" + token
        signature.update(info.toByteArray(StandardCharsets.UTF_8))
        // Besides the signature, the first part must equal the token part, and the time field must
        // lie within LicenseVerifier.millisPer48Hours of now on either side, because abs is used:
        // values 1,000 ms ahead and 1,000 ms behind both pass.
        signature.verify(tokenSignature) && startTime == token &&
          abs(System.currentTimeMillis() - expirationTime) < LicenseVerifier.millisPer48Hours
      }.getOrDefault(false)
    }
    if (token.startsWith(LicenseVerifier.prefixTrial)) {
      // Trial stamps count only on EAP builds and are rejected elsewhere before any parsing.
      if (!ApplicationInfoImpl.getShadowInstance().isEAP) return false
      val expiresStr = token.substring(LicenseVerifier.prefixTrial.length)
      val result = runCatching {
        // The rest of the stamp is read as epoch milliseconds; a non-numeric value throws and
        // gives false, and the trial stops counting once now reaches that instant.
        val expires = Date(expiresStr.toLong())
        return@runCatching Date().before(expires)
      }.getOrDefault(false)
      return result
    }
    return false
  }

  /**
   * Creates the single instance the first time instance is read, since the private constructor
   * allows no other construction.
   */
  private object InstanceHolder {
    val instance = LicenseChecker()
  }

  companion object {
    val instance: LicenseChecker
      get() = InstanceHolder.instance

    // Per-position masks applied to the packed string table
    private val TABLE_MASKS = intArrayOf(124, 85, 91, 31, 86, 102, 118)

    // Start offsets for the string keys, selected by the first character of a packed string
    private val KEY_OFFSETS = intArrayOf(
      87, 240, 29, 133, 238, 118, 253, 174, 3, 50, 46, 184, 245, 151, 57, 224,
      59, 74, 226, 208, 68, 81, 232, 179, 156, 127, 216, 7, 12, 155, 139, 56,
      194, 120, 214, 170, 25, 43, 64, 48, 141, 225, 89, 233, 148, 55, 154, 162,
      98, 85, 241, 199, 186, 205, 79, 243, 107, 109, 161, 100, 177, 122, 76, 72,
      41, 93, 18, 86, 246, 129, 99, 51, 42, 116, 0, 69, 163, 152, 204, 96,
      132, 183, 11, 173, 53, 135, 27, 249, 8, 252, 17, 114, 220, 110, 146, 167,
      13, 215, 111, 206, 145, 32, 106, 125, 91, 255, 54, 229, 134, 123, 158, 62,
      211, 196, 136, 80, 159, 164, 23, 31, 77, 234, 49, 10, 169, 124, 90, 247,
      147, 24, 88, 1, 126, 172, 248, 73, 182, 60, 95, 195, 228, 235, 108, 130,
      4, 242, 84, 200, 38, 39, 171, 16, 190, 149, 227, 180, 47, 213, 192, 144,
      188, 176, 70, 140, 150, 66, 191, 113, 254, 115, 101, 34, 138, 230, 117, 36,
      137, 218, 94, 153, 231, 26, 219, 14, 75, 21, 209, 28, 237, 40, 202, 222,
      9, 197, 143, 244, 65, 121, 160, 92, 103, 35, 104, 33, 61, 142, 165, 193,
      63, 45, 168, 97, 52, 217, 83, 6, 44, 78, 251, 236, 67, 71, 212, 112,
      58, 185, 250, 30, 223, 2, 181, 119, 166, 207, 15, 210, 19, 82, 157, 37,
      105, 131, 5, 22, 221, 203, 102, 187, 20, 128, 239, 198, 178, 175, 201, 189
    )

    /**
     * This is filled while the companion initializes, before decrypt can run; decryptedStrings
     * then caches each slot so that it is decrypted only once.
     */
    private val packedStrings: Array<String?> = unpackStrings()
    private val decryptedStrings = arrayOfNulls<String>(10)

    // Splits the packed blobs into length-prefixed chunks and unmasks each chunk
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(10)
      var count = 0
      // Each blob gives its first chunk length here, and every later chunk length is the character
      // just before that chunk, which start skips. The mask for position i is key xor
      // TABLE_MASKS[i % 7], so position 8 reuses TABLE_MASKS[1].
      for ((packed, firstLength, key) in listOf(Triple("", 24, 63), Triple("", 11, 122))) {
        var start = 0
        var length = firstLength
        while (true) {
          val chars = packed.substring(start, start + length).toCharArray()
          for (i in chars.indices) {
            chars[i] = (chars[i].code xor (key xor TABLE_MASKS[i % 7])).toChar()
          }
          // Chunks fill the 10-entry array in order across both blobs, so decrypt's slot numbers
          // follow this order.
          strings[count++] = String(chars).intern()
          start += length
          if (start >= packed.length) break
          length = packed[start].code
          start++
        }
      }
      return strings
    }

    // Decrypts an entry of the string table on first use and caches the result
    private fun decrypt(index: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits are kept, and the slot must fall in 0..9 or the array lookups throw.
      val slot = (index xor salt xor 0xffffc6ff.toInt()) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = packedStrings[slot]!!.toCharArray()
      // The low byte of the entry's first character selects the offset that is subtracted from
      // both keys.
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Even positions start from the low byte of seed xor salt and odd positions from the byte
      // above it, each wrapped into 0..255: a byte of 10 with an offset of 30 gives -20, then 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After each character, the key is rotated right by 3 within 8 bits and xored with the
          // decoded character, so each output depends on earlier ones of the same parity; a key of
          // 1 rotates to 32 before the xor.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val value = String(chars).intern()
      decryptedStrings[slot] = value
      return value
    }
  }
}
