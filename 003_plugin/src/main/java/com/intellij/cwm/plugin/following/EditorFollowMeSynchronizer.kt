/*
 * Keeps the editor of one client ("who") following the editor selected by another client ("whom")
 * in a project. Selection changes and file-open events that arrive under whom's client id make
 * syncFollower open the same file for who and link the two editors with an
 * EditorToEditorSynchronizer. Each link is stored in a map keyed by the lead editor and removed
 * when its lifetime ends. If who moves to a file other than whom's selected one, and the two are
 * not in full sync, the follower is unregistered through FollowMeManager. Logger names, log text
 * and dump labels are decoded lazily from a string pool in the companion and then cached.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createLifetime
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.application
import com.jetbrains.rd.ide.document.isLocalFile
import com.jetbrains.rd.util.getLogger
import com.jetbrains.rd.util.info
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rdserver.document.BackendDocumentHost
import com.jetbrains.rdserver.editors.EditorToEditorSynchronizer

class EditorFollowMeSynchronizer(private val lifetime: Lifetime,
                                 private val who: ClientId,
                                 private val whom: ClientId,
                                 private val project: Project) : FileEditorManagerListener {

  /**
   * Holds at most one synchronizer per lead editor, so a repeated selection of the same lead
   * editor installs nothing new; entries are removed when their lifetime ends.
   */
  private val synchronizedEditors = HashMap<Editor, EditorToEditorSynchronizer>()
  private val logger = getLogger("${decryptString(1836400709, -1836392204, 136336983284090L.toInt())}$who" +
                                 "${decryptString(1836400708, 1836411499, 136336983284090L.toInt())}$whom")

  /**
   * This block must stay below synchronizedEditors, because syncFollower writes to that map and
   * property initializers run in declaration order.
   */
  init {
    // Start following the editor that is currently selected by the followed client
    ClientId.withClientId(whom) {
      FileEditorManager.getInstance(project).selectedTextEditor as? EditorImpl
    }?.let { syncFollower(it) }
  }

  /**
   * Listener instance returned by getOpenedSyncListener; the same object is returned on every
   * call, so it can be registered and later matched for removal.
   */
  private val openedSyncListener: FileOpenedSyncListener = object : FileOpenedSyncListener {
    override fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {
      // If no editor shows the opened file, impl is null, and followerBreaksFollowing then
      // compares whom's selected file against null.
      val impl = editorsWithProviders.firstOrNull { it.fileEditor.file == file }
      // The break check runs first, for events from either client, since it only acts under who;
      // only events raised under whom go on to sync.
      if (followerBreaksFollowing(impl?.fileEditor) || ClientId.current != whom) return
      val editorImpl = (impl?.fileEditor as? TextEditor)?.editor as? EditorImpl ?: return
      syncFollower(editorImpl)
    }
  }

  fun getOpenedSyncListener() = openedSyncListener

  private fun syncFollower(leadEditor: EditorImpl) {
    // Runs under who's id so the file opens, focused, in the follower's editor manager; the bare
    // returns leave syncFollower entirely when the document has no file, when the file is ignored,
    // or when the first opened editor is not a text EditorImpl.
    val follower = ClientId.withClientId(who) {
      val file = FileDocumentManager.getInstance().getFile(leadEditor.document) ?: return
      if (shouldIgnore(file, leadEditor)) return
      val editors = FileEditorManager.getInstance(project).openFile(file, true)
      (editors.firstOrNull() as? TextEditor)?.editor as? EditorImpl
    } ?: return

    // This check runs after openFile, so an already linked lead still brings the file forward for
    // the follower but gets no second synchronizer.
    if (synchronizedEditors.containsKey(leadEditor)) return

    // The link ends when this synchronizer's lifetime ends or when either editor is disposed,
    // whichever happens first.
    val editorLifetime = lifetime.intersect(leadEditor.disposable.createLifetime()).intersect(follower.disposable.createLifetime())
    val synchronizer = EditorToEditorSynchronizer(leadEditor, follower, editorLifetime)
    synchronizer.install()

    synchronizedEditors[leadEditor] = synchronizer
    // Dropping the entry on termination lets a later selection of the same lead editor install a
    // fresh synchronizer.
    editorLifetime.onTerminationIfAlive {
      synchronizedEditors.remove(leadEditor)
    }
  }

  /**
   * Called under who's client id from syncFollower, so the session consulted is the follower's;
   * in-memory files are always skipped, local client ids never skip, and remote documents are
   * skipped only when their id is not a local file.
   */
  private fun shouldIgnore(leadFile: VirtualFile, leadEditor: EditorImpl) : Boolean {
    if (leadFile is LightVirtualFile) return true
    if (ClientId.isCurrentlyUnderLocalId) return false
    val synchronizer = BackendDocumentHost.getInstance(ClientSessionsUtil.getCurrentSession(application)).tryGetSynchronizer(leadEditor.document) ?: return false
    return !synchronizer.documentId.isLocalFile
  }

  override fun selectionChanged(event: FileEditorManagerEvent) {
    // Non-text editors return before the break check, so a follower switching to such an editor
    // keeps following.
    val editor = (event.newEditor as? TextEditor)?.editor as? EditorImpl ?: return
    if (followerBreaksFollowing(event.newEditor) || ClientId.current != whom) return
    syncFollower(editor)
  }

  /**
   * Returns true only when the event comes from who, the pair is not in full sync, and the new
   * file differs from whom's selected file; e.g. whom on A.kt and who selecting B.kt unregisters
   * the follower, while who landing on A.kt returns false.
   */
  private fun followerBreaksFollowing(newEditor: FileEditor?): Boolean {
    if (ClientId.current != who) return false
    if (FollowMeManager.getInstance(project).isFullSyncBetween(who, whom)) return false

    val selectedEditor = ClientId.withClientId(whom) {
      FileEditorManager.getInstance(project).selectedEditor
    }
    val oldFile = selectedEditor?.file
    // This equality lets the follower's own openFile call in syncFollower, which opens whom's
    // file, pass without breaking the link.
    if (oldFile == newEditor?.file) return false

    val salt = 35692841011059L.toInt()
    logger.info {
      "${decryptString(1662787160, -1662786614, salt)}$newEditor${decryptString(1662787161, 1662809179, salt)}$selectedEditor"
    }
    logger.info {
      "${decryptString(1662787162, 1662796927, salt)}$who${decryptString(1662787163, -1662800282, salt)}$whom"
    }

    // Unregistering happens before returning true, so callers skip syncing for this event.
    FollowMeManager.getInstance(project).unregisterFollower(who)

    return true
  }

  /**
   * Produces the header, both client ids, whether the lifetime is alive, and then each
   * synchronizer's own dump in HashMap iteration order.
   */
  fun dump(): String {
    val salt = 105851218362516L.toInt()
    return buildString {
      appendLine(decryptString(1749359035, 1749361175, salt))
      appendLine("${decryptString(1749359032, 1749362829, salt)}$who")
      appendLine("${decryptString(1749359031, -1749358375, salt)}$whom")
      appendLine("${decryptString(1749359030, 1749373036, salt)}${lifetime.isAlive}")
      appendLine(decryptString(1749359029, 1749366790, salt))
      synchronizedEditors.forEach { appendLine(it.value.dump()) }
    }
  }

  companion object {
    /**
     * Filled once when the companion initializes; decryptString reads it by slot.
     */
    private val encodedStrings: Array<String?> = decodeStringPool()
    /**
     * Cache of decoded results, with the same 28 slots as the pool.
     */
    private val decodedStrings = arrayOfNulls<String>(28)

    // Builds the pool of encoded string constants from two chunked sources
    private fun decodeStringPool(): Array<String?> {
      val pool = arrayOfNulls<String>(28)
      // The first pass fills slots from 0 and returns the next free slot, which the second pass
      // continues from.
      val count = unpackChunks("", 8, 97, pool, 0)
      unpackChunks("", 28, 90, pool, count)
      return pool
    }

    // Each chunk is followed by a char holding the length of the next chunk
    private fun unpackChunks(data: String, firstLength: Int, key: Int, pool: Array<String?>, start: Int): Int {
      // Each char is xored with the key and chunkMask(i % 7), where i restarts at 0 for each
      // chunk; e.g. position 8 uses the mask for position 1. The return value is the next unfilled
      // slot.
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor chunkMask(i % 7))).toChar()
        }
        pool[count++] = String(chars).intern()
        offset += length
        if (offset >= data.length) return count
        // The char right after a chunk is read as a length, not as data, and is skipped before the
        // next chunk.
        length = data[offset].code
        offset++
      }
    }

    /**
     * Only called with i % 7, so positions 0 to 6 occur; position 6 takes the else branch.
     */
    private fun chunkMask(position: Int): Int = when (position) {
      0 -> 16; 1 -> 104; 2 -> 66; 3 -> 51; 4 -> 19; 5 -> 1
      else -> 45
    }

    // Decodes a pooled string on first use and caches the result
    private fun decryptString(index: Int, key: Int, salt: Int): String {
      // Only the low 16 bits are kept, and the result must fall within 0 to 27 to index both
      // arrays.
      val slot = (index xor salt xor 0x193b) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // The seed comes from the low byte of the first encoded char, mapped through seedFor.
      val seed = seedFor(chars[0].code and 0xff)
      val mixed = key xor salt
      // Both starting keys are single bytes taken from key xor salt minus the seed, wrapped into
      // 0..255; e.g. low byte 4 and seed 10 give -6, which becomes 250.
      var evenKey = (mixed and 0xff) - seed
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - seed
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate running keys. After each char, its key is rotated
      // right by 3 within 8 bits and xored with the decoded char, so each char depends on the
      // decoded char two places before it; e.g. key 1 rotates to 32.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so later calls that reach the same slot return the same instance
      // without decoding again.
      val result = String(chars).intern()
      decodedStrings[slot] = result
      return result
    }

    /**
     * Maps each byte value from 0 to 254 to a byte; 255 and anything outside the range fall to the
     * else branch.
     */
    private fun seedFor(value: Int): Int = when (value) {
      0 -> 174; 1 -> 107; 2 -> 180; 3 -> 154; 4 -> 17; 5 -> 153; 6 -> 152; 7 -> 84
      8 -> 255; 9 -> 15; 10 -> 81; 11 -> 218; 12 -> 43; 13 -> 219; 14 -> 123; 15 -> 151
      16 -> 69; 17 -> 110; 18 -> 70; 19 -> 11; 20 -> 193; 21 -> 113; 22 -> 223; 23 -> 42
      24 -> 231; 25 -> 245; 26 -> 51; 27 -> 50; 28 -> 250; 29 -> 148; 30 -> 74; 31 -> 220
      32 -> 29; 33 -> 76; 34 -> 169; 35 -> 248; 36 -> 127; 37 -> 64; 38 -> 145; 39 -> 236
      40 -> 181; 41 -> 230; 42 -> 77; 43 -> 251; 44 -> 80; 45 -> 198; 46 -> 200; 47 -> 100
      48 -> 191; 49 -> 99; 50 -> 116; 51 -> 190; 52 -> 8; 53 -> 62; 54 -> 129; 55 -> 105
      56 -> 229; 57 -> 46; 58 -> 173; 59 -> 192; 60 -> 184; 61 -> 206; 62 -> 12; 63 -> 13
      64 -> 186; 65 -> 30; 66 -> 249; 67 -> 146; 68 -> 194; 69 -> 171; 70 -> 86; 71 -> 128
      72 -> 3; 73 -> 28; 74 -> 65; 75 -> 141; 76 -> 45; 77 -> 143; 78 -> 55; 79 -> 101
      80 -> 48; 81 -> 56; 82 -> 238; 83 -> 52; 84 -> 88; 85 -> 144; 86 -> 157; 87 -> 210
      88 -> 213; 89 -> 115; 90 -> 204; 91 -> 163; 92 -> 224; 93 -> 126; 94 -> 40; 95 -> 215
      96 -> 241; 97 -> 183; 98 -> 108; 99 -> 106; 100 -> 209; 101 -> 114; 102 -> 138; 103 -> 91
      104 -> 160; 105 -> 142; 106 -> 18; 107 -> 165; 108 -> 103; 109 -> 172; 110 -> 27; 111 -> 23
      112 -> 118; 113 -> 139; 114 -> 214; 115 -> 83; 116 -> 111; 117 -> 59; 118 -> 112; 119 -> 93
      120 -> 39; 121 -> 244; 122 -> 253; 123 -> 175; 124 -> 95; 125 -> 170; 126 -> 68; 127 -> 140
      128 -> 227; 129 -> 134; 130 -> 216; 131 -> 104; 132 -> 60; 133 -> 34; 134 -> 121; 135 -> 211
      136 -> 53; 137 -> 202; 138 -> 78; 139 -> 102; 140 -> 20; 141 -> 73; 142 -> 222; 143 -> 221
      144 -> 26; 145 -> 63; 146 -> 177; 147 -> 67; 148 -> 10; 149 -> 0; 150 -> 71; 151 -> 233
      152 -> 166; 153 -> 147; 154 -> 19; 155 -> 247; 156 -> 187; 157 -> 66; 158 -> 1; 159 -> 25
      160 -> 5; 161 -> 178; 162 -> 9; 163 -> 199; 164 -> 158; 165 -> 79; 166 -> 237; 167 -> 35
      168 -> 92; 169 -> 36; 170 -> 207; 171 -> 242; 172 -> 44; 173 -> 226; 174 -> 164; 175 -> 217
      176 -> 124; 177 -> 125; 178 -> 235; 179 -> 85; 180 -> 87; 181 -> 89; 182 -> 225; 183 -> 82
      184 -> 122; 185 -> 212; 186 -> 21; 187 -> 94; 188 -> 136; 189 -> 189; 190 -> 7; 191 -> 14
      192 -> 159; 193 -> 6; 194 -> 246; 195 -> 239; 196 -> 243; 197 -> 232; 198 -> 117; 199 -> 109
      200 -> 32; 201 -> 75; 202 -> 195; 203 -> 33; 204 -> 38; 205 -> 119; 206 -> 90; 207 -> 156
      208 -> 168; 209 -> 61; 210 -> 41; 211 -> 47; 212 -> 234; 213 -> 167; 214 -> 188; 215 -> 252
      216 -> 228; 217 -> 135; 218 -> 2; 219 -> 130; 220 -> 72; 221 -> 197; 222 -> 201; 223 -> 96
      224 -> 179; 225 -> 149; 226 -> 150; 227 -> 98; 228 -> 185; 229 -> 37; 230 -> 24; 231 -> 120
      232 -> 57; 233 -> 176; 234 -> 208; 235 -> 4; 236 -> 131; 237 -> 182; 238 -> 203; 239 -> 22
      240 -> 254; 241 -> 240; 242 -> 132; 243 -> 16; 244 -> 205; 245 -> 161; 246 -> 49; 247 -> 58
      248 -> 162; 249 -> 196; 250 -> 133; 251 -> 31; 252 -> 155; 253 -> 54; 254 -> 97
      else -> 137
    }
  }
}
