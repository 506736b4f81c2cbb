/*
 * Builds, stores and reloads protobuf-serialized DirBlockMap indexes for directories under a
 * storage root, with one subdirectory per indexed directory. register either returns a still-fresh
 * index through get, or builds one with createDirBlockMap and writes it along with a file holding
 * the source path. getAllIndexes goes through the storage root and re-registers each recorded
 * path. Freshness is decided by isBlockMapExists, which compares modification times and deletes a
 * stale index as a side effect. File names and messages come from decryptString, which decodes and
 * caches entries of a string table filled in the companion's init.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap

import java.io.File
import java.io.FileInputStream
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.deleteExisting
import kotlin.io.path.exists
import kotlin.io.path.getLastModifiedTime
import kotlin.io.path.outputStream
import kotlin.io.walkTopDown
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.protobuf.ProtoBuf

class IndexManager(private val storagePath: String) {
  init {
    val path = Paths.get(storagePath)
    if(Files.notExists(path)){
      Files.createDirectories(path)
    }
  }

  /**
   * Returns the stored block map when isBlockMapExists finds it fresh. Otherwise it builds a new
   * one, writes it to the index file and writes dir as UTF-8 bytes (the toByteArray default)
   * beside it, which matches how getAllIndexes reads it back.
   */
  fun register(dir: String) : DirBlockMap{
    val l = 115476190485699L
    if(isBlockMapExists(dir)){
      return get(dir)
    }
    // A missing source directory fails with a RuntimeException whose message wraps dir between two
    // decryptString results.
    if(Files.notExists(Path.of(dir))){
      throw RuntimeException(decryptString(-1699749758, -1699742625, l.toInt()) + dir
        + decryptString(-1699749759, -1699753743, l.toInt()))
    }
    val blockMap = createDirBlockMap(dir)
    val path = getPathToIndex(dir)
    if(!path.parent.exists()){
      Files.createDirectories(path.parent)
    }
    if(Files.notExists(path)){
      Files.createFile(path)
    }
    // outputStream() opens with truncation by default, so an older, longer file leaves no trailing
    // bytes behind.
    path.outputStream().buffered().use {
      val serializedBlockMap = ProtoBuf.encodeToByteArray(blockMap)
      it.write(serializedBlockMap)
    }
    // The indexed directory path is kept next to its block map
    val dirPathFile = path.parent.resolve(decryptString(-1699749749, 1699760477, l.toInt()))
    if(Files.notExists(dirPathFile)){
      Files.createFile(dirPathFile)
    }
    dirPathFile.outputStream().use {
      it.write(dir.toByteArray())
    }
    return blockMap
  }

  /**
   * associateWith keeps one entry per distinct path. A repeated path is registered again and its
   * later result wins, which is the cached map when nothing changed in between.
   */
  fun register(dirs : List<String>) : Map<String, DirBlockMap>{
    return dirs.associateWith { register(it) }
  }

  /**
   * Runs the freshness check again, so a directory modified after the index was written deletes
   * the index and makes this throw. Otherwise the whole file is read and decoded from protobuf.
   */
  fun get(dir : String) : DirBlockMap {
    val l = 43126124614601L
    if(!isBlockMapExists(dir)){
      throw RuntimeException(decryptString(-358010978, 358015443, l.toInt()) + dir)
    }
    val bytes = FileInputStream(getPathToIndex(dir).toFile()).use { it.readAllBytes() }
    return ProtoBuf.decodeFromByteArray(bytes)
  }

  /**
   * Each subdirectory of the storage root is expected to hold the path file written by register.
   * Its UTF-8 content is passed back to register, which may rebuild a stale index.
   */
  fun getAllIndexes() : Map<String, DirBlockMap>{
    return File(storagePath).list()?.map {
      val dirPathFile = File(File(storagePath, it), decryptString(-1699749749, 1699760477, 115476190485699L.toInt()))
      val dirPath = FileInputStream(dirPathFile).use { stream -> stream.readAllBytes() }.toString(StandardCharsets.UTF_8)
      dirPath to register(dirPath)
    }!!.toMap()
  }

  /**
   * True only if the index file exists and no entry under dir has a modification time strictly
   * later than the index file's. This includes dir itself, since walkTopDown starts there.
   */
  private fun isBlockMapExists(dir : String): Boolean {
    with(getPathToIndex(dir)){
      if(!exists()) return false
      val lastModifiedIndex = getLastModifiedTime()
      val isAnyChange = File(dir).walkTopDown().any {
        it.toPath().getLastModifiedTime() > lastModifiedIndex
      }
      // A stale index is dropped so that it gets rebuilt
      if(isAnyChange) deleteExisting()
      return !isAnyChange
    }
  }

  /**
   * The index lives at storagePath/<dir.getPathHash()>/<decryptString result>, and the dir path
   * file sits in the same directory.
   */
  private fun getPathToIndex(dir: String): Path{
    val l = 47721532406415L
    val pathHash = dir.getPathHash()
    return Paths.get(storagePath, pathHash).resolve(decryptString(-150796590, 150776712, l.toInt()))
  }

  private companion object {
    // Per-position masks of the encoded string table
    private val TABLE_MASKS = intArrayOf(50, 9, 87, 50, 18, 74, 61)

    // Byte permutation that derives the key offset of each string
    private val KEY_OFFSETS = intArrayOf(
      17, 8, 105, 253, 200, 195, 84, 189, 100, 134,
      34, 46, 248, 60, 215, 250, 29, 149, 204, 59,
      161, 50, 203, 221, 88, 30, 118, 187, 238, 61,
      138, 90, 108, 213, 255, 97, 107, 70, 181, 139,
      245, 66, 87, 83, 224, 164, 185, 178, 135, 225,
      114, 106, 16, 186, 64, 201, 74, 177, 207, 183,
      98, 242, 219, 127, 58, 128, 155, 205, 159, 122,
      235, 7, 150, 165, 147, 211, 62, 137, 230, 191,
      101, 81, 251, 237, 73, 130, 19, 104, 148, 246,
      199, 77, 184, 111, 198, 102, 36, 78, 113, 4,
      223, 194, 143, 26, 6, 22, 57, 126, 152, 151,
      79, 38, 12, 240, 80, 229, 231, 69, 15, 173,
      120, 226, 37, 48, 140, 132, 202, 216, 190, 210,
      153, 249, 208, 247, 1, 209, 119, 158, 67, 123,
      218, 110, 5, 9, 53, 254, 142, 227, 244, 25,
      109, 115, 192, 39, 56, 156, 76, 233, 129, 14,
      141, 154, 20, 232, 32, 170, 188, 24, 82, 174,
      55, 112, 234, 75, 206, 176, 43, 40, 169, 35,
      95, 71, 212, 96, 162, 99, 214, 41, 133, 117,
      131, 94, 10, 13, 193, 172, 63, 11, 21, 42,
      220, 243, 2, 93, 45, 18, 163, 72, 0, 222,
      228, 196, 23, 116, 65, 47, 136, 31, 146, 171,
      44, 89, 241, 103, 54, 144, 86, 167, 124, 182,
      166, 85, 145, 52, 179, 160, 49, 28, 27, 252,
      3, 121, 168, 68, 180, 33, 125, 91, 236, 217,
      197, 51, 92, 239, 175, 157
    )

    /**
     * Raw table entries are filled once in init, and decodedStrings caches decryptString results
     * at the same slots.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * The second decodeTable call starts at the count returned by the first, so both tables fill
     * one 27-slot array back to back.
     */
    init {
      val strings = arrayOfNulls<String>(27)
      val count = decodeTable("", 11, 13, strings, 0)
      decodeTable("", 15, 109, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(27)
    }

    // Splits length-prefixed chunks out of the data and unmasks each of them
    private fun decodeTable(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
      // Each chunk is read from pos, and its char j is XORed with key xor TABLE_MASKS[j % 7]. The
      // char right after the chunk gives the next chunk's length. The loop ends once pos reaches
      // the data end, and the next free slot is returned.
      var count = start
      var pos = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor TABLE_MASKS[j % 7])).toChar()
        }
        out[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) break
        length = data[pos].code
        pos++
      }
      return count
    }

    private fun decryptString(slotKey: Int, cipherKey: Int, seed: Int): String {
      // The 16-bit slot index is slotKey xor seed xor 0xbc44, and a slot decoded earlier is
      // answered from decodedStrings.
      val slot = (slotKey xor seed xor 0xbc44) and 0xffff
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first char picks an offset from KEY_OFFSETS. The low and second bytes
      // of cipherKey xor seed, each minus that offset and wrapped into 0..255, start the even and
      // odd keys. For example, a byte of 10 with offset 66 gives 10 - 66 + 256 = 200.
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      val mixed = cipherKey xor seed
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (k in chars.indices) {
        if (k % 2 == 0) {
          chars[k] = (chars[k].code xor evenKey).toChar()
          // After each char, the key is rotated right by 3 within 8 bits and XORed with the char
          // just produced. For example, key 0x81 rotates to 0x30, so each output depends on all
          // earlier ones of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[k].code) and 0xff
        } else {
          chars[k] = (chars[k].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[k].code) and 0xff
        }
      }
      // The interned result is stored in its slot, so later calls for that slot return the same
      // instance.
      val result = String(chars).intern()
      decodedStrings[slot] = result
      return result
    }
  }
}
