/*
 * Answers the client's request for the text range to underline when the pointer rests over code
 * with a modifier held in a remote editor. At service start it registers a suspending handler for
 * getElementRange on the protocol model. QuickEvaluation requests go to the first enabled debugger
 * quick-evaluate handler. Every other browse mode resolves the PSI file and asks getCtrlMouseData
 * inside a background read action. Both paths return null when nothing applies, and return a
 * dump-mode result when indexes are not ready. Message keys and place names come from
 * decryptString, which decodes entries built once by the companion initializer and caches them by
 * index.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.codeInsight.CodeInsightBundle
import com.intellij.codeInsight.navigation.getCtrlMouseData
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.readAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.psi.PsiManager
import com.intellij.xdebugger.impl.DebuggerSupport
import com.intellij.xdebugger.impl.evaluate.quick.common.ValueHintType
import com.jetbrains.rd.ide.model.BrowseMode
import com.jetbrains.rd.ide.model.HyperlinkHighlightingDumpModeResult
import com.jetbrains.rd.ide.model.HyperlinkHighlightingResult
import com.jetbrains.rd.ide.model.HyperlinkHighlightingResultBase
import com.jetbrains.rd.ide.model.hyperlinkHighlightingModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.toRdTextRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.await

internal class BackendCtrlClickHost(
  private val session: ClientProjectSession,
) : LifetimedService() {

  init {
    // Binding is launched on the UI thread within serviceLifetime, so the handler is registered
    // asynchronously after the constructor returns.
    serviceLifetime.launchOnUi { bindWithModel() }
  }

  fun bindWithModel() {
    // The editor is null when the id does not match an own remote editor, and each branch then
    // yields null.
    session.protocolModel.hyperlinkHighlightingModel.getElementRange.setSuspendPreserveClientId { _, args ->
      val editor = BackendEditorHost.getInstance(session.appSession).tryGetOwnRemoteEditor(args.editorId)
      // Quick evaluation skips the PSI lookup and read action below, because getQuickEvaluateRange
      // does its own checks.
      if (args.mode == BrowseMode.QuickEvaluation) {
        getQuickEvaluateRange(editor, args.offset)
      }
      else {
        // PSI and index access run on the Default dispatcher under readAction, which keeps the
        // work off the UI thread and holds the read lock only for this block.
        withContext(Dispatchers.Default) {
          readAction {
            val virtualFile = (editor as EditorEx?)?.virtualFile ?: return@readAction null
            val file = PsiManager.getInstance(session.project).findFile(virtualFile) ?: return@readAction null
            try {
              // A BrowseMode with no IntelliJ counterpart gives null rather than an error.
              val mode = args.mode.toIntelliJ() ?: return@readAction null
              val data = getCtrlMouseData(mode, editor, file, args.offset) ?: return@readAction null
              val hintText = data.hintText ?: return@readAction null
              // Only the first returned range is sent, and a null hint text drops the whole
              // result.
              HyperlinkHighlightingResult(data.ranges[0].toRdTextRange(), hintText)
            } catch (ex: IndexNotReadyException) {
              createDumbModeResult()
            }
          }
        }
      }
    }
  }

  /**
   * The bundle key is resolved on each call through decryptString with this fixed salt.
   */
  private fun createDumbModeResult(): HyperlinkHighlightingDumpModeResult {
    val stringKey = 66197357757030L
    val message = CodeInsightBundle.message(decryptString(-973194750 - -21318, 973194750 - 25682, stringKey.toInt()))
    return HyperlinkHighlightingDumpModeResult(message)
  }

  /**
   * Returns null when there is no editor, no project, no enabled handler, no info promise, or the
   * promise resolves to null.
   */
  private suspend fun getQuickEvaluateRange(editor: Editor?, offset: Int): HyperlinkHighlightingResultBase? {
    val stringKey = 116016658370785L
    if (editor == null) {
      return null
    }

    val project = editor.project
    if (project == null) {
      return null
    }

    // The event is built from the editor's data context, so isEnabled sees the same context the
    // editor would supply.
    val event = AnActionEvent.createFromDataContext(
      decryptString(1001768010 + 7043, -1001768010 - -13701, stringKey.toInt()), null, (editor as EditorEx).dataContext)

    // Supports are tried in getDebuggerSupports order, and the lazy sequence stops at the first
    // enabled handler.
    val handler = DebuggerSupport.getDebuggerSupports()
      .asSequence()
      .map(DebuggerSupport::quickEvaluateHandler)
      .filter { x -> x.isEnabled(project, event) }
      .firstOrNull() ?: return null

    // createValueHintAsync takes a point, so the offset is converted to editor coordinates first.
    val point = (editor as EditorEx).offsetToXY(offset)
    try {
      val promise = handler.createValueHintAsync(project, editor, point, ValueHintType.MOUSE_ALT_OVER_HINT).infoPromise ?: return null
      val info = promise.await() ?: return null
      val range = info.textRange
      // Only the evaluated expression's range is reported; the hint text is left empty.
      return HyperlinkHighlightingResult(range.toRdTextRange(), "")
    } catch (ex: IndexNotReadyException) {
      return createDumbModeResult()
    }
  }

  companion object {
    /**
     * Filled once in init and indexed by decryptString.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Per-index cache of decoded results, null until first requested.
     */
    private val decryptedStrings: Array<String?>

    // Maps the first character of an encrypted string to the offset subtracted from its keys
    private val keyOffsets = intArrayOf(
      65, 220, 71, 167, 7, 91, 69, 58, 80, 147, 199, 73, 174, 253, 234, 230,
      60, 134, 245, 130, 1, 76, 209, 81, 183, 250, 160, 92, 62, 236, 110, 182,
      196, 57, 97, 222, 6, 155, 94, 246, 9, 31, 11, 77, 248, 30, 3, 162,
      98, 33, 251, 201, 85, 47, 214, 172, 117, 124, 50, 128, 78, 86, 148, 212,
      112, 67, 211, 51, 180, 218, 223, 63, 27, 168, 228, 217, 233, 139, 178, 23,
      74, 20, 8, 116, 113, 215, 28, 55, 255, 119, 186, 5, 151, 90, 108, 193,
      150, 46, 157, 173, 0, 152, 45, 142, 123, 10, 99, 125, 131, 104, 232, 107,
      166, 137, 244, 15, 207, 127, 191, 169, 202, 143, 171, 221, 16, 38, 66, 153,
      189, 200, 208, 22, 37, 109, 121, 227, 176, 70, 177, 241, 146, 35, 231, 49,
      190, 224, 102, 194, 52, 26, 237, 197, 106, 187, 103, 118, 18, 40, 114, 161,
      229, 140, 133, 129, 2, 68, 93, 59, 122, 13, 247, 138, 210, 54, 225, 242,
      164, 14, 84, 216, 205, 144, 145, 32, 4, 254, 41, 82, 105, 100, 240, 17,
      249, 141, 238, 34, 203, 156, 184, 175, 159, 198, 179, 44, 61, 56, 181, 88,
      111, 48, 42, 21, 170, 158, 72, 36, 132, 53, 19, 25, 29, 149, 252, 136,
      89, 115, 39, 154, 219, 79, 101, 87, 126, 195, 120, 43, 213, 185, 96, 95,
      239, 192, 226, 83, 243, 24, 135, 163, 12, 204, 75, 235, 165, 188, 64, 206,
    )

    /**
     * Each source is split into segments: the first has a fixed length, and each later length is
     * the char code just after the previous segment. For example, position goes from -1 to 0 and
     * chars 0..6 are read; if more data follows, data[7] gives the next length and the next
     * segment starts at 8.
     */
    init {
      val strings = arrayOfNulls<String>(9)
      var count = 0
      // Two packed sources of length-prefixed segments; the first segment of each has a fixed length
      val sources = arrayOf("", "")
      val firstLengths = intArrayOf(7, 17)
      val sourceKeys = intArrayOf(111, 127)
      val mask = intArrayOf(37, 37, 110, 119, 123, 32, 32)
      for (part in sources.indices) {
        val data = sources[part]
        var segmentLength = firstLengths[part]
        var position = -1
        while (true) {
          position++
          val chars = data.substring(position, position + segmentLength).toCharArray()
          for (j in chars.indices) {
            // The key per char is sourceKeys[part] xor mask[j % 7]; in the first source, j = 8
            // uses 111 xor 37 = 74.
            chars[j] = (chars[j].code xor (sourceKeys[part] xor mask[j % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          position += segmentLength
          if (position >= data.length) break
          segmentLength = data[position].code
        }
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(9)
    }

    private fun decryptString(indexKey: Int, seedKey: Int, salt: Int): String {
      // The low 16 bits of indexKey xor salt xor 0xf2f select the slot.
      val index = (indexKey xor salt xor 0xf2f) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first char picks an offset subtracted from both keys.
      val keyOffset = keyOffsets[chars[0].code and 0xff]
      val seed = seedKey xor salt
      var evenKey = (seed and 0xff) - keyOffset
      // Wrapping by 256 keeps the key in 0..255; for example, a seed byte of 10 with offset 65
      // gives -55, which becomes 201.
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key comes from the seed's second byte.
      var oddKey = ((seed and 0xffff) ushr 8) - keyOffset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Each key is rotated right by 3 within 8 bits and then XORed with the decoded char, so
          // 1 becomes 32 before the XOR; later chars depend on earlier ones of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      // Cached so that later calls for this index skip decoding.
      decryptedStrings[index] = result
      return result
    }
  }
}
