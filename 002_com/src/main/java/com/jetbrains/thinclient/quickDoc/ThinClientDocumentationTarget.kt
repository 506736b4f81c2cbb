/*
 * Supplies quick documentation for one editor position by asking the host, over the frontend
 * protocol model, for a quick-doc session and turning its description HTML into a highlighted
 * documentation result. The session request starts lazily on the first await and is bound to a
 * lifetime that comes from the caller or from the provider. Link resolution asks the same session
 * for the linked element and wraps it in a new target. That target reuses the lifetime and
 * session, so following links never opens another session. The companion decodes the presentation
 * title text from a packed table and caches each decoded string by slot.
 */
package com.jetbrains.thinclient.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.ui.RichTextHtmlUtils
import com.jetbrains.thinclient.CodeWithMeGuestBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class ThinClientDocumentationTarget(
  private val provider: ThinClientEditorDocumentationTargetProvider,
  private val editorId: TextControlId,
  private val offset: Int,
  private val initialLifetime: Lifetime? = null,
  private val initialSession: QuickDocSession? = null,
  private val initialElementInfo: QuickDocElementInfo? = null
) : DocumentationTarget, Pointer<ThinClientDocumentationTarget> {
  private val scope = CoroutineScope(Dispatchers.IO)

  /**
   * Read only when no initial lifetime was passed, because the lifetime getter checks
   * initialLifetime first.
   */
  private val newLifetime: Lifetime by lazy { provider.nextLifetime }

  val lifetime: Lifetime
    get() = initialLifetime ?: newLifetime

  /**
   * Lazy start means the host request is sent only on the first await, and every later await
   * reuses that one result. It is never started when an initial session was supplied.
   */
  private val quickDocSessionAsync: Deferred<QuickDocSession> = scope.async(start = CoroutineStart.LAZY) {
    provider.project.frontendProjectSession.protocolModel.quickDocHostModel.startQuickDocSession
      .startSuspending(lifetime, SessionRequest(editorId, offset), EdtScheduler)
  }

  /**
   * The target serves as its own pointer, so dereferencing always yields this same instance rather
   * than null.
   */
  override fun createPointer(): ThinClientDocumentationTarget {
    return this
  }

  override fun dereference(): ThinClientDocumentationTarget {
    return this
  }

  private suspend fun tryGetOrCreateQuickDocSession(): QuickDocSession? {
    // Once the lifetime has ended, no session is requested and callers get null.
    if (lifetime.isNotAlive) return null
    return initialSession ?: quickDocSessionAsync.await()
  }

  private suspend fun tryGetOrCreateQuickDocElementInfo(): QuickDocElementInfo? {
    // Targets built by link resolution carry the linked element's info, which takes precedence
    // over the session's initial info.
    if (initialElementInfo != null) return initialElementInfo
    return tryGetOrCreateQuickDocSession()?.initialInfo
  }

  override fun computePresentation(): TargetPresentation {
    return TargetPresentation.builder(CodeWithMeGuestBundle.message(decryptString(999933030 - 18150, 999933030 - 39532, 89875485751231L.toInt()))).presentation()
  }

  override fun computeDocumentation(): DocumentationResult {
    // Each missing step, whether the element info, its description or the highlighted result, ends
    // the computation with null, meaning no documentation is shown.
    return DocumentationResult.asyncDocumentation {
      val quickDocElementInfo = tryGetOrCreateQuickDocElementInfo() ?: return@asyncDocumentation null
      val localAttributedDescription = quickDocElementInfo.descriptionHtml ?: return@asyncDocumentation null
      val highlightedDescription = RichTextHtmlUtils.highlightAttributedParts(localAttributedDescription) ?:
                                   return@asyncDocumentation null
      DocumentationResult.documentation(highlightedDescription)
    }
  }

  suspend fun resolveLink(url: String): LinkResolveResult? {
    val session = tryGetOrCreateQuickDocSession() ?: return null
    // The link is resolved by the host through the existing session, under the same lifetime, with
    // results delivered on the EDT scheduler.
    val element = session.fetchInfoByLink.startSuspending(lifetime, url, EdtScheduler)
    return LinkResolveResult.resolvedTarget(
      ThinClientDocumentationTarget(
        provider,
        editorId,
        offset,
        lifetime,
        session,
        element
      )
    )
  }

  companion object {
    // Per-position keys used when unpacking the encrypted string table
    private val UNPACK_KEYS = intArrayOf(9, 66, 82, 62, 76, 37, 53)

    // Strings are kept encrypted and decoded on first use
    private val ENCRYPTED_STRINGS: Array<String?> = arrayOfNulls<String>(6).also { strings ->
      val count = unpackStrings("", 8, 32, strings, 0)
      unpackStrings("", 17, 40, strings, count)
    }

    /**
     * One cache entry per table slot; a slot is filled on its first decode and returned directly
     * afterwards.
     */
    private val decryptedStrings = arrayOfNulls<String>(6)

    /**
     * Indexed by the low byte of a string's first character to derive a per-string adjustment for
     * both running keys.
     */
    private val KEY_TABLE = intArrayOf(
      120, 158, 28, 11, 252, 147, 230, 204, 101, 86, 207, 145, 218, 194, 41, 46,
      228, 21, 193, 29, 5, 244, 237, 64, 206, 241, 66, 184, 26, 42, 205, 217,
      181, 188, 62, 109, 191, 231, 75, 102, 248, 138, 161, 67, 157, 107, 103, 240,
      125, 20, 19, 65, 85, 81, 141, 224, 189, 17, 119, 92, 58, 10, 199, 212,
      79, 254, 196, 250, 213, 222, 154, 111, 128, 135, 174, 197, 55, 215, 255, 96,
      178, 156, 126, 251, 15, 151, 236, 246, 18, 160, 82, 155, 7, 209, 223, 93,
      95, 32, 53, 13, 72, 4, 71, 113, 175, 0, 179, 91, 105, 202, 116, 100,
      97, 60, 146, 149, 94, 148, 117, 136, 134, 227, 131, 89, 238, 127, 78, 121,
      129, 104, 239, 187, 144, 130, 190, 56, 253, 172, 124, 36, 216, 169, 167, 31,
      186, 182, 49, 176, 177, 43, 198, 163, 90, 110, 30, 153, 232, 33, 54, 225,
      192, 52, 24, 220, 51, 137, 200, 143, 185, 118, 23, 106, 247, 39, 44, 1,
      159, 201, 166, 34, 47, 76, 208, 170, 203, 226, 139, 88, 243, 195, 83, 112,
      214, 211, 40, 59, 45, 68, 219, 245, 87, 6, 234, 235, 80, 35, 242, 165,
      108, 164, 122, 99, 162, 63, 171, 77, 74, 133, 114, 14, 12, 221, 61, 98,
      38, 150, 152, 123, 142, 50, 8, 16, 180, 249, 73, 9, 132, 57, 22, 168,
      2, 69, 27, 115, 25, 70, 229, 233, 140, 84, 37, 3, 210, 48, 183, 173
    )

    // Each chunk is prefixed by its length; the first chunk's length is given
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var index = -1
      while (true) {
        index++
        val chars = packed.substring(index, index + length).toCharArray()
        for (j in chars.indices) {
          // Each character is XORed with the chunk key combined with a position key that repeats
          // every seven characters.
          chars[j] = (chars[j].code xor (key xor UNPACK_KEYS[j % 7])).toChar()
        }
        into[count++] = String(chars).intern()
        // Index now points at the length character of the next chunk; the increment at the top of
        // the loop skips past it.
        index += length
        if (index >= packed.length) return count
        length = packed[index].code
      }
    }

    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the combined arguments select the slot.
      val slot = (index xor key xor 0xffff8a3c.toInt()) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = ENCRYPTED_STRINGS[slot]!!.toCharArray()
      val tableKey = KEY_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // The even and odd running keys start from the low and high bytes of seed xor key, minus the
      // table value, wrapped into 0..255. For example, a byte of 10 with a table value of 30 gives
      // -20, which becomes 236.
      var evenKey = (mixed and 0xff) - tableKey
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - tableKey
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by three bits within a byte and then mixed with the character
          // just decoded, so each output depends on all earlier ones at the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interned and cached, so repeated calls for the same slot return the identical instance.
      val result = String(chars).intern()
      decryptedStrings[slot] = result
      return result
    }
  }
}
