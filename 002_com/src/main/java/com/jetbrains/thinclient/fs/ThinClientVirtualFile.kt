/*
 * Presents a remote file as a flat virtual file whose name, path, length, writability, validity,
 * file type and content come from an RdFileProperties snapshot that updateProperties replaces.
 * Accessors read the snapshot through getProperties, which spin-waits up to TIMEOUT ms when the
 * file was built without properties and then throws; getAssignedFileType waits less and falls back
 * to ThinClientFileType. updateProperties compares the old snapshot with the new one and, when the
 * name or writability differ, fires VFS_CHANGES before/after around the swap inside a write
 * action. Log and exception texts come from an encoded string table in the companion object,
 * decoded on first use and cached.
 */
package com.jetbrains.thinclient.fs

import com.intellij.ide.actions.SplitAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.impl.EditorHistoryManager
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileWithAssignedFileType
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import com.intellij.util.application
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdFileProperties
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.vfs.IProtocolVirtualFile
import com.jetbrains.rd.lang.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.io.InputStream
import java.io.OutputStream
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

/**
 * fileProperties may be null at construction; until updateProperties supplies a snapshot, blocking
 * accessors wait for it and then fail.
 */
class ThinClientVirtualFile(
  private val vfs: ThinClientVirtualFileSystem,
  override val fileId: RdFileId,
  fileProperties: RdFileProperties? = null
) : VirtualFile(), IProtocolVirtualFile, EditorHistoryManager.IncludeInEditorHistoryFile, VirtualFileWithAssignedFileType {
  /**
   * Volatile so the spin loop in tryGetProperties sees a snapshot written by updateProperties on
   * another thread.
   */
  @Volatile
  private var fileProperties: RdFileProperties? = fileProperties

  /**
   * Stays true until the first internalUpdateProperties, so a file created without properties
   * still reports valid while it waits for them.
   */
  @Volatile
  private var initialIsValid: Boolean = true

  /**
   * Keeps the constructor's content so the first contentsToByteArray can return it even after
   * later snapshots arrive without content.
   */
  @Volatile
  private var initialContent: AtomicReference<ByteArray?> = AtomicReference(fileProperties?.content)

  /**
   * Returns the snapshot or null, polling until it appears or timeoutMs elapses; it never throws,
   * but it logs an error on timeout.
   */
  private fun tryGetProperties(timeoutMs: Long = TIMEOUT): RdFileProperties? {
    val lifetime = Lifetime.Eternal
    val ttl = Duration.ofMillis(timeoutMs)
    val from = System.nanoTime()

    // spin until the properties arrive, the lifetime ends or the timeout expires
    var spins = 0L
    while (true) {
      if (this.fileProperties != null) {
        break
      }
      // Elapsed time comes from System.nanoTime differences, which are monotonic and unaffected by
      // wall-clock changes.
      if (!lifetime.isAlive || System.nanoTime() - from > ttl.toNanos()) {
        break
      }
      // Backs off from yielding to sleeping: the first 100 polls yield, then sleep grows by 1 ms
      // every 100 polls; within TIMEOUT the sleeps total about 100·(1+…+7) = 2800 ms, so the last
      // sleeps are about 8 ms.
      if (spins++ < 100) Thread.yield() else Thread.sleep(spins / 100)
    }

    val properties = this.fileProperties
    // The error is only logged; null is still returned, and the caller decides whether to fail.
    if (properties == null) {
      val key = 28950316102483L
      LOG.error(decryptString(-2058435942, 2058420318, key.toInt()) + timeoutMs +
                decryptString(-2058435939, -2058440804, key.toInt()) + fileId)
    }

    return properties
  }

  /**
   * Used by name, path, URL, length and writability, so those calls can block for up to 3 s and
   * then throw with the fileId appended.
   */
  private fun getProperties(): RdFileProperties = this.tryGetProperties(TIMEOUT)
                                                  ?: throw RuntimeException(decryptString(1021379037, 1021404732, 16772868698130L.toInt()) + fileId)

  /**
   * Swaps the snapshot with no events; callers decide whether listeners are notified.
   */
  private fun internalUpdateProperties(properties: RdFileProperties?) {
    val key = 120627929875323L
    LOG.trace {
      decryptString(-521571657, -521589233, key.toInt()) + fileId +
      decryptString(-521571658, 521568828, key.toInt()) + properties +
      decryptString(-521571655, 521578338, key.toInt()) + this.fileProperties
    }

    this.fileProperties = properties
    // takeIf keeps only true, so the split-forbidden key holds true when splitting is forbidden
    // and null otherwise.
    putUserData(SplitAction.FORBID_TAB_SPLIT, properties?.isSplitForbidden?.takeIf { it })
    // From now on, isValid follows the snapshot's isValid flag, and a null snapshot makes the file
    // invalid.
    this.initialIsValid = false
  }

  /**
   * Synchronized so that comparing the old snapshot and swapping in the new one cannot interleave
   * with another update.
   */
  @Synchronized
  internal fun updateProperties(properties: RdFileProperties?) {
    val key = 41086227674356L
    val publisher = application.messageBus.syncPublisher(VirtualFileManager.VFS_CHANGES)
    val events = collectPropertyChangeEvents(properties)

    // Events are empty when there is no old snapshot, when the new one is null, or when neither
    // name nor writability changed; the swap then happens on the calling thread without a write
    // action.
    if (events.isEmpty()) {
      // We don't have to generate any events, so we can just update the properties and skip event generation
      internalUpdateProperties(properties)
    } else {
      LOG.trace { decryptString(570492212, 570496702, key.toInt()) + fileId + decryptString(570492213, 570517704, key.toInt()) + properties }

      // Runs on the UI thread and blocks the caller until the write action finishes, so the change
      // is visible when updateProperties returns.
      UIUtil.invokeAndWaitIfNeeded(Runnable {
        val innerKey = 57473374016635L
        LOG.trace {
          decryptString(-1878350441, -1878358301, innerKey.toInt()) + fileId +
          decryptString(-1878350442, 1878327979, innerKey.toInt()) + properties
        }
        application.runWriteAction(Runnable {
          // before runs while the old snapshot is still in place and after once the new one is
          // set, so listeners can read the old and new values from the file.
          publisher.before(events)
          internalUpdateProperties(properties)
          publisher.after(events)
        })
      })
    }
  }

  /**
   * Builds at most two events, one for a name change and one for a writability change, each
   * carrying the old and new value and a null requestor.
   */
  private fun collectPropertyChangeEvents(properties: RdFileProperties?): List<VFilePropertyChangeEvent> {
    val key = 44393730512021L
    // The first snapshot to arrive has nothing to compare with, so it fires no events.
    val oldProperties = this.fileProperties ?: return emptyList()
    if (properties == null) return emptyList()

    val result = ArrayList<VFilePropertyChangeEvent>()
    if (oldProperties.name != properties.name) {
      LOG.debug {
        decryptString(948561235, -948557167, key.toInt()) + url +
        decryptString(948561234, -948561460, key.toInt()) + oldProperties.name +
        decryptString(948561233, 948564260, key.toInt()) + properties.name
      }
      result.add(VFilePropertyChangeEvent(null, this, decryptString(948561232, 948563740, key.toInt()), oldProperties.name, properties.name))
    }
    if (oldProperties.isWritable != properties.isWritable) {
      LOG.debug {
        decryptString(948561231, 948543037, key.toInt()) + url +
        decryptString(948561230, 948566719, key.toInt()) + oldProperties.isWritable +
        decryptString(948561229, 948540680, key.toInt()) + properties.isWritable
      }
      result.add(VFilePropertyChangeEvent(null, this, decryptString(948561228, 948551223, key.toInt()), oldProperties.isWritable, properties.isWritable))
    }
    // Wrapped as unmodifiable because the same list is passed to both before and after.
    return Collections.unmodifiableList(result)
  }

  override fun getName(): String {
    return getProperties().name
  }

  override fun getFileSystem(): ThinClientVirtualFileSystem {
    return vfs
  }

  override fun getPath(): String {
    return getProperties().path
  }

  override fun getUrl(): String {
    return VirtualFileManager.constructUrl(vfs.getProtocol(), getProperties().path)
  }

  /**
   * Uses FAST_TIMEOUT so file-type lookups wait at most 500 ms; absent properties or an absent
   * fileType both give ThinClientFileType.
   */
  override fun getAssignedFileType(): FileType {
    val properties = tryGetProperties(FAST_TIMEOUT)
    return properties?.fileType?.fromModel()
           ?: ThinClientFileType
  }

  /**
   * Tries the current snapshot's content, then the constructor content, then reads the whole
   * stream from the file system, logging a warning with a stack trace.
   */
  override fun contentsToByteArray(): ByteArray {
    // getAndSet(null) hands out the constructor content at most once and drops the reference; a
    // later call without snapshot content falls through to the stream.
    val content = (this.fileProperties?.content ?: initialContent.getAndSet(null))
    if (content != null) {
      return content
    }
    LOG.warn(decryptString(-1239336204, 1239334920, 108996440705832L.toInt()), Throwable())
    return getInputStream().readAllBytes()
  }

  override fun getLength(): Long {
    return getProperties().length
  }

  override fun isWritable(): Boolean {
    return getProperties().isWritable
  }

  /**
   * Every file is a leaf: no directories, no parent and no children.
   */
  override fun isDirectory(): Boolean {
    return false
  }

  /**
   * Before the first update this is always true; afterwards it is the snapshot's isValid, or false
   * when the snapshot is null.
   */
  override fun isValid(): Boolean {
    return if (!this.initialIsValid) this.fileProperties?.isValid ?: false else true
  }

  override fun getParent(): Nothing? {
    return null
  }

  override fun getChildren(): Array<VirtualFile> {
    return emptyArray()
  }

  /**
   * The stamp follows the cached document only; a file with no loaded document reports 0, and the
   * time stamp is always 0.
   */
  override fun getModificationStamp(): Long {
    val document = FileDocumentManager.getInstance().getCachedDocument(this)
    return if (document == null) 0L else document.getModificationStamp()
  }

  override fun getTimeStamp(): Long {
    return 0L
  }

  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {
  }

  /**
   * Rename, like both setBinaryContent overloads, only logs a warning and leaves the file
   * unchanged.
   */
  override fun rename(requestor: Any, newName: String) {
    invalidOperation(decryptString(519867249, -519882499, 73929791961761L.toInt()))
  }

  override fun getInputStream(): InputStream {
    return vfs.getInputStream(fileId)
  }

  /**
   * Unlike the other write paths, this one throws instead of logging.
   */
  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream {
    throw UnsupportedOperationException()
  }

  override fun setBinaryContent(content: ByteArray, newModificationStamp: Long, newTimeStamp: Long) {
    invalidOperation(decryptString(638176443, -638165732, 102890874715501L.toInt()))
  }

  override fun setBinaryContent(content: ByteArray, newModificationStamp: Long, newTimeStamp: Long, requestor: Any?) {
    invalidOperation(decryptString(-1836504088, 1836499993, 117942260423228L.toInt()))
  }

  /**
   * getPath can block for up to TIMEOUT and throw if properties never arrived, so even a refused
   * operation can fail that way.
   */
  private fun invalidOperation(action: String) {
    val key = 127575143890027L
    val path = getPath()
    LOG.warn(decryptString(1730301374, 1730309287, key.toInt()) + action + decryptString(1730301313, -1730284402, key.toInt()) + path)
  }

  override fun toString(): String {
    return decryptString(1178246981, 1178251171, 56836480495278L.toInt()) + getPresentableUrl()
  }

  companion object {
    /**
     * Holds the 41 encoded entries; decryptedStrings is the same size and caches each decoded
     * entry by index.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Unpacks the string table from two packed blobs; each chunk is prefixed by its length
    init {
      val table = arrayOfNulls<String>(41)
      var count = 0
      // Each pass has its own first chunk length and a base value mixed into every character's
      // XOR.
      for ((blob, firstLength, base) in listOf(Triple("", 3, 100), Triple("", 18, 85))) {
        var length = firstLength
        var position = -1
        while (true) {
          position++
          val chars = blob.substring(position, position + length).toCharArray()
          for (index in chars.indices) {
            // The mask cycles every 7 characters, so characters 0 and 7 of a chunk use the same
            // value.
            chars[index] = (chars[index].code xor (base xor chunkMask(index % 7))).toChar()
          }
          table[count++] = String(chars).intern()
          position += length
          if (position >= blob.length) break
          // The character after a chunk gives the next chunk's length; the loop's increment then
          // steps past it.
          length = blob[position].code
        }
      }
      encryptedStrings = table
      decryptedStrings = arrayOfNulls(41)
    }

    private val LOG: Logger = Logger.getInstance(ThinClientVirtualFile::class.java)
    /**
     * Blocking accessors wait up to TIMEOUT; only getAssignedFileType uses the shorter
     * FAST_TIMEOUT.
     */
    private const val TIMEOUT = 3000L
    private const val FAST_TIMEOUT = 500L

    private fun chunkMask(position: Int): Int = when (position) {
      0 -> 62
      1 -> 103
      2 -> 86
      3 -> 63
      4 -> 19
      5 -> 29
      else -> 68
    }

    // Decodes an entry of the string table and caches the result
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The table index is the low 16 bits of id xor key xor 0x71ca, where key is the caller's
      // Long literal truncated by toInt.
      val index = (id xor key xor 0x71ca) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the entry's first character selects the shift that is subtracted from both
      // starting keys.
      val shift = byteShift(chars[0].code and 0xff)
      val mixed = seed xor key
      // Even positions start from the low byte of seed xor key and odd positions from the next
      // byte, each wrapped back into 0..255 after the subtraction.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Each key is rotated right by 3 within 8 bits and XORed with the character just
          // decoded, so each character depends on earlier characters at the same parity.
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

    /**
     * Maps a byte value to the shift used in decryptString; any value not listed, such as 255,
     * falls to the else branch.
     */
    private fun byteShift(value: Int): Int = when (value) {
      0 -> 189; 1 -> 53; 2 -> 119; 3 -> 146; 4 -> 153; 5 -> 104; 6 -> 51; 7 -> 82
      8 -> 101; 9 -> 4; 10 -> 184; 11 -> 160; 12 -> 106; 13 -> 135; 14 -> 240; 15 -> 253
      16 -> 11; 17 -> 73; 18 -> 233; 19 -> 118; 20 -> 171; 21 -> 107; 22 -> 203; 23 -> 111
      24 -> 108; 25 -> 58; 26 -> 187; 27 -> 186; 28 -> 69; 29 -> 221; 30 -> 231; 31 -> 148
      32 -> 251; 33 -> 227; 34 -> 36; 35 -> 99; 36 -> 196; 37 -> 112; 38 -> 49; 39 -> 223
      40 -> 195; 41 -> 220; 42 -> 35; 43 -> 133; 44 -> 219; 45 -> 90; 46 -> 55; 47 -> 149
      48 -> 179; 49 -> 139; 50 -> 248; 51 -> 25; 52 -> 23; 53 -> 236; 54 -> 229; 55 -> 161
      56 -> 113; 57 -> 163; 58 -> 211; 59 -> 230; 60 -> 15; 61 -> 20; 62 -> 115; 63 -> 201
      64 -> 178; 65 -> 199; 66 -> 150; 67 -> 238; 68 -> 129; 69 -> 255; 70 -> 151; 71 -> 215
      72 -> 134; 73 -> 1; 74 -> 13; 75 -> 213; 76 -> 197; 77 -> 181; 78 -> 87; 79 -> 123
      80 -> 182; 81 -> 68; 82 -> 228; 83 -> 59; 84 -> 63; 85 -> 40; 86 -> 42; 87 -> 249
      88 -> 83; 89 -> 97; 90 -> 145; 91 -> 110; 92 -> 102; 93 -> 9; 94 -> 216; 95 -> 109
      96 -> 170; 97 -> 207; 98 -> 76; 99 -> 202; 100 -> 79; 101 -> 185; 102 -> 183; 103 -> 132
      104 -> 12; 105 -> 27; 106 -> 54; 107 -> 116; 108 -> 156; 109 -> 7; 110 -> 217; 111 -> 138
      112 -> 91; 113 -> 142; 114 -> 34; 115 -> 28; 116 -> 37; 117 -> 192; 118 -> 226; 119 -> 246
      120 -> 131; 121 -> 244; 122 -> 124; 123 -> 122; 124 -> 165; 125 -> 243; 126 -> 239; 127 -> 250
      128 -> 22; 129 -> 86; 130 -> 29; 131 -> 210; 132 -> 14; 133 -> 98; 134 -> 47; 135 -> 200
      136 -> 19; 137 -> 212; 138 -> 224; 139 -> 121; 140 -> 41; 141 -> 167; 142 -> 128; 143 -> 24
      144 -> 234; 145 -> 26; 146 -> 152; 147 -> 214; 148 -> 204; 149 -> 50; 150 -> 168; 151 -> 225
      152 -> 125; 153 -> 39; 154 -> 0; 155 -> 242; 156 -> 191; 157 -> 94; 158 -> 158; 159 -> 136
      160 -> 44; 161 -> 78; 162 -> 84; 163 -> 65; 164 -> 57; 165 -> 188; 166 -> 75; 167 -> 127
      168 -> 31; 169 -> 2; 170 -> 143; 171 -> 169; 172 -> 194; 173 -> 205; 174 -> 67; 175 -> 157
      176 -> 48; 177 -> 6; 178 -> 144; 179 -> 162; 180 -> 172; 181 -> 61; 182 -> 140; 183 -> 96
      184 -> 247; 185 -> 52; 186 -> 66; 187 -> 43; 188 -> 60; 189 -> 174; 190 -> 222; 191 -> 17
      192 -> 72; 193 -> 100; 194 -> 177; 195 -> 80; 196 -> 141; 197 -> 218; 198 -> 103; 199 -> 206
      200 -> 5; 201 -> 8; 202 -> 117; 203 -> 159; 204 -> 180; 205 -> 16; 206 -> 252; 207 -> 235
      208 -> 120; 209 -> 137; 210 -> 88; 211 -> 126; 212 -> 176; 213 -> 93; 214 -> 209; 215 -> 130
      216 -> 164; 217 -> 198; 218 -> 105; 219 -> 147; 220 -> 62; 221 -> 32; 222 -> 10; 223 -> 154
      224 -> 33; 225 -> 92; 226 -> 241; 227 -> 85; 228 -> 70; 229 -> 114; 230 -> 175; 231 -> 190
      232 -> 64; 233 -> 208; 234 -> 237; 235 -> 45; 236 -> 77; 237 -> 30; 238 -> 81; 239 -> 18
      240 -> 38; 241 -> 95; 242 -> 89; 243 -> 254; 244 -> 56; 245 -> 21; 246 -> 155; 247 -> 173
      248 -> 232; 249 -> 74; 250 -> 3; 251 -> 166; 252 -> 193; 253 -> 71; 254 -> 46
      else -> 245
    }
  }
}
