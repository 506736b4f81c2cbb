/*
 * Rebuilds a directory tree under outputPath from a remote directory block map plus chunk data
 * taken from the network and from local directories. merge starts three downloads in parallel: a
 * sizes record, a compressed dir map and a compressed chunk list. It checks each download against
 * the sizes record and decodes it with protobuf, then creates every listed file. After that it
 * runs a network fill phase and then a local copy phase, joining every task of a phase before the
 * next phase starts. The download arguments, messages and digest name come from decryptString,
 * which decodes companion table entries on first use and caches them.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap

import com.jetbrains.rd.platform.codeWithMe.blockmap.misc.decompress
import java.nio.charset.StandardCharsets
import java.nio.file.Paths
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ForkJoinTask
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * NET_PARALLELISM sizes the pool shared by the downloads and the network fill tasks;
 * WRITE_PARALLELISM sizes the local copy pool, and twice that value sizes the file creation pool.
 */
class DirMerger(
    private val localDirs: Map<String, DirBlockMap>,
    private val desiredVersion: DesiredVersion,
    private val outputPath: String,
    private val NET_PARALLELISM: Int = 3,
    private val WRITE_PARALLELISM: Int = 5
){
    /**
     * Output files must exist before NetFileTask or CopyChunksFromFileTask writes into them, so
     * each phase joins all of its tasks first; local block maps are built while the downloads are
     * still running.
     */
    fun merge() {
        // toInt keeps only the low 32 bits of the literal, and the table slot that decryptString
        // picks depends on this seed as well as on the id.
        val stringSeed = 111288196232843L.toInt()

        var time = System.currentTimeMillis()

        //download all files

        val downloadPool = ForkJoinPool(NET_PARALLELISM)

        // One ReleaseGetter for desiredVersion is shared by the three downloads and by every
        // NetFileTask.
        val infoGetter = ReleaseGetter(desiredVersion)

        val sizesTask = DownloadFile(decryptString(1298606649, -1298627218, stringSeed), infoGetter)
        downloadPool.submit(sizesTask)

        val dirsTask = DownloadFile(decryptString(1298606654, 1298628409, stringSeed), infoGetter)
        downloadPool.submit(dirsTask)

        val fileChunksTask = DownloadFile(decryptString(1298606655, 1298605114, stringSeed), infoGetter)
        downloadPool.submit(fileChunksTask)

        val localBlockMaps = createLocalBlockMaps(localDirs)

        //wait until download is done. After that, read the sizes
        val (dirsComprSize, fileChunksComprSize) = getSizes(sizesTask)

        //decompress the dirMap
        val dirMapCompressedBytes = dirsTask.get()
        // For each part the sizes pair is (decompressed, compressed); a downloaded length that
        // differs from the compressed size aborts the merge before any file is created.
        if (dirMapCompressedBytes.size != dirsComprSize.second) {
            throw RuntimeException(decryptString(1298606652, -1298611089, stringSeed))
        }

        // The buffer is sized to the announced decompressed length: with a record starting 100;40,
        // the dir map must arrive as 40 bytes and is inflated into a 100-byte array.
        val dirMapBytes = ByteArray(dirsComprSize.first)
        val sizeOfDecompressedDirMap = decompress(dirMapCompressedBytes, dirMapBytes)
        val dirMap = ProtoBuf.decodeFromByteArray<DirBlockMap>(dirMapBytes)

        val netChunksMap = mutableMapOf<FileInfo, List<Chunk>>()

        //create files
        val outputBasePath = Paths.get(outputPath).toAbsolutePath().normalize()
        for (fileInfo in dirMap.fileInfos){
            val filePath = Paths.get(outputPath, fileInfo.name)
            // Both paths are normalized, so under output /out the name ../x resolves to /x and is
            // rejected; Path.startsWith compares whole name elements, so /outside is not inside
            // /out.
            if (!filePath.toAbsolutePath().normalize().startsWith(outputBasePath)) {
                throw RuntimeException("File name points outside the output directory: " + fileInfo.name)
            }
            val fileToCreate = filePath.toFile()

            // Existing files are left in place rather than recreated.
            if (!fileToCreate.exists()){
                fileToCreate.parentFile?.mkdirs()
                fileToCreate.createNewFile()
            }

            // The list for each file is kept even when empty; empty lists are dropped only just
            // before the network phase.
            val netChunksForCurrentFile = findRemoteChunks(dirMap, fileInfo, localBlockMaps)

            netChunksMap[fileInfo] = netChunksForCurrentFile
        }

        //decompress file chunks
        val fileChunksCompressedBytes = fileChunksTask.get()
        if (fileChunksCompressedBytes.size != fileChunksComprSize.second) {
            throw RuntimeException(decryptString(1298606653, -1298622026, stringSeed))
        }

        val fileChunksBytes = ByteArray(fileChunksComprSize.first)
        val sizeOfDecompressedFileChunks = decompress(fileChunksCompressedBytes, fileChunksBytes)
        // Chunks are keyed by hash, so a later chunk with an equal hash replaces an earlier one in
        // the map passed to every NetFileTask.
        val fileChunks = ProtoBuf.decodeFromByteArray<List<Chunk>>(fileChunksBytes).associateBy ( Chunk::hash )

        time = System.currentTimeMillis() - time
        println(decryptString(1298606642, -1298598847, stringSeed) + (time).toFloat() / 1000 + "")

        //create empty files
        time = System.currentTimeMillis()
        // Every CreateFileTask gets the same outputPath, and all of them finish before any data is
        // written.
        val createFilesPool = ForkJoinPool(WRITE_PARALLELISM * 2)

        val createFilesTasks = mutableListOf<ForkJoinTask<*>>()

        dirMap.fileInfos.forEach{
            createFilesTasks.add(createFilesPool.submit(CreateFileTask(it, outputPath)))
        }
        createFilesTasks.forEach{
            it.join()
        }

        time = System.currentTimeMillis() - time
        println(decryptString(1298606643, 1298624023, stringSeed) + (time).toFloat() / 1000 + "")

        //fill files from net
        time = System.currentTimeMillis()

        //filter out fileInfos which don't have net blocks
        val filteredNetChunksMap = netChunksMap.filter { it.value.isNotEmpty() }

        val writeFromNetFilesTasks = mutableListOf<ForkJoinTask<*>>()
        // Network fill tasks reuse the download pool, so at most NET_PARALLELISM of them run at
        // once.
        filteredNetChunksMap.forEach{
            writeFromNetFilesTasks.add(downloadPool.submit(NetFileTask(it.key, it.value, fileChunks, infoGetter, outputPath)))
        }

        writeFromNetFilesTasks.forEach{
            it.join()
        }

        val netTime = System.currentTimeMillis()
        println(decryptString(1298606640, -1298628215, stringSeed) + (netTime - time).toFloat() / 1000f + "")
        time = System.currentTimeMillis()

        //write from local files
        val writeThreads = WRITE_PARALLELISM
        val writePool = ForkJoinPool(writeThreads)

        val writeFromLocalFilesTasks = mutableListOf<ForkJoinTask<*>>()
        // A copy task is submitted for every file, including files that also received network
        // chunks, and each task shares the same localBlockMaps.
        dirMap.fileInfos.forEach{
            writeFromLocalFilesTasks.add(writePool.submit(CopyChunksFromFileTask(localDirs, dirMap, localBlockMaps, it, outputPath)))
        }
        writeFromLocalFilesTasks.forEach{
            it.join()
        }

        time = System.currentTimeMillis() - time
        println(decryptString(1298606641, -1298609827, stringSeed) + (time).toFloat() / 1000 + "")
    }
    
    /**
     * Waits for the sizes download and parses five semicolon-separated fields: four integers and a
     * Base64 digest of those four. For 100;40;300;120;D it hashes the text 10040300120 and returns
     * ((100, 40), (300, 120)), the dir map and chunk list sizes.
     */
    private fun getSizes(bytesFileTask: DownloadFile): Pair<Pair<Int, Int>, Pair<Int, Int>>{
        val stringSeed = 16090046000470L.toInt()

        // Kotlin split keeps empty fields, so a trailing semicolon gives six fields and fails the
        // count check.
        val sizesStr = String(bytesFileTask.get()!!, StandardCharsets.UTF_8).split(';')
        if (sizesStr.size != 5)
            throw RuntimeException(decryptString(1098494441, -1098501214, stringSeed))

        val hash = sizesStr[0] + sizesStr[1] + sizesStr[2] + sizesStr[3]

        // The algorithm name comes from the string table; a digest that differs from field five
        // throws before any integer is parsed.
        if (Base64.getEncoder().encodeToString(MessageDigest.getInstance(decryptString(1098494440, 1098502915, stringSeed)).digest(hash.toByteArray())) != sizesStr[4])
            throw RuntimeException(decryptString(1098494454, 1098499871, stringSeed))


        return Pair(Pair(sizesStr[0].toInt(), sizesStr[1].toInt()), Pair(sizesStr[2].toInt(), sizesStr[3].toInt()))
    }

    companion object{
        // key byte selected by the first char of an encoded string; index 255 falls back to 118
        private val KEY_TABLE = intArrayOf(
            65, 162, 8, 1, 70, 254, 96, 242, 150, 192,
            105, 30, 111, 209, 4, 80, 185, 194, 56, 7,
            113, 106, 202, 54, 47, 125, 136, 127, 135, 24,
            153, 2, 57, 83, 230, 102, 32, 154, 149, 236,
            239, 31, 224, 201, 244, 157, 64, 155, 151, 168,
            241, 229, 211, 40, 39, 93, 205, 138, 123, 160,
            108, 104, 147, 176, 112, 3, 222, 227, 110, 171,
            11, 44, 186, 172, 249, 67, 144, 139, 98, 97,
            120, 183, 17, 148, 243, 12, 167, 37, 86, 246,
            94, 248, 199, 43, 59, 159, 81, 100, 61, 69,
            51, 137, 175, 237, 233, 165, 18, 42, 71, 142,
            52, 109, 234, 6, 90, 195, 245, 181, 216, 228,
            121, 128, 217, 210, 134, 215, 200, 91, 196, 119,
            29, 170, 22, 16, 161, 166, 126, 84, 19, 28,
            212, 88, 163, 143, 156, 203, 158, 99, 133, 82,
            169, 36, 62, 33, 140, 247, 240, 223, 180, 72,
            60, 218, 107, 73, 220, 58, 114, 221, 225, 68,
            27, 21, 95, 9, 74, 184, 190, 89, 146, 26,
            124, 78, 45, 219, 87, 206, 103, 193, 14, 117,
            75, 122, 101, 182, 251, 132, 255, 35, 252, 152,
            5, 79, 178, 10, 235, 0, 116, 214, 197, 173,
            141, 48, 179, 177, 191, 187, 174, 53, 76, 207,
            253, 66, 23, 115, 164, 46, 129, 55, 15, 77,
            232, 208, 131, 130, 50, 38, 250, 92, 13, 20,
            63, 145, 25, 188, 213, 85, 198, 204, 231, 189,
            238, 41, 49, 34, 226
        )

        // per-position masks used while unpacking the string table
        private val UNPACK_MASKS = intArrayOf(106, 16, 19, 20, 124, 48, 13)

        /**
         * Filled once by init; decryptString reads it by a computed index, which must fall in
         * 0..17.
         */
        private val encodedStrings = arrayOfNulls<String>(18)

        /**
         * Parallel cache to encodedStrings, so each entry is decoded at most once.
         */
        private val decodedStrings = arrayOfNulls<String>(18)

        init {
            // the table is stored as two packed segments with different xor keys
            val count = unpackStrings("", 9, 123, 0)
            unpackStrings("", 13, 127, count)
        }

        // each chunk is followed by a char holding the length of the next chunk
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
            var count = start
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = packed.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // The mask index restarts at 0 in every chunk because j counts within the
                    // chunk; each char is xored with key xor UNPACK_MASKS[j % 7].
                    chars[j] = (chars[j].code xor (key xor UNPACK_MASKS[j % 7])).toChar()
                }
                // The slot counter is returned and passed on by init, so the second segment
                // continues where the first stopped.
                encodedStrings[count++] = String(chars).intern()
                pos += length
                if (pos >= packed.length) break
                length = packed[pos].code
                pos++
            }
            return count
        }

        private fun decryptString(id: Int, salt: Int, seed: Int): String {
            // The id is xored with the seed and a fixed constant, then cut to 16 bits, so the slot
            // depends on both id and seed.
            val index = (id xor seed xor 23729) and 0xFFFF

            if (decodedStrings[index] == null){
                val chars = encodedStrings[index]!!.toCharArray()
                // Only the low byte of the first encoded char picks the key.
                val keyInd = chars[0].code and 0xFF
                val key: Int = if (keyInd < KEY_TABLE.size) KEY_TABLE[keyInd] else 118

                // The start key is the low byte of salt xor seed minus the table key, wrapped into
                // 0..255: a byte of 10 with key 30 gives -20, then 236.
                val key1Init = (((salt xor seed) and 0x00FF) - key).let{
                    if (it >= 0) it else it + 256
                }

                // The second start key uses bits 8 to 15 of salt xor seed, with the same
                // subtraction and wrap.
                val key2Init = (((salt xor seed) and 0xFFFF) ushr 8).let{
                    (it - key).let{ itt ->
                        if (itt >= 0) itt else itt + 256
                    }
                }

                var key1 = key1Init
                var key2 = key2Init

                // Even positions use key1 and odd positions use key2, so the two interleaved
                // halves are decoded by independent key streams.
                for (j in chars.indices){
                    if (j%2 == 0){
                        chars[j] = (chars[j].code xor key1).toChar()
                        // This is an 8-bit rotate left by five, xored with the just-decoded char;
                        // with key1 = 1, shl 5 gives 32 and ushr 3 gives 0, so the next key1 is 32
                        // xor that char.
                        key1 = ((key1 shl 5) or (key1 ushr 3)) xor (chars[j].code)
                        key1 = key1 and 0xFF
                    }
                    else{
                        chars[j] = (chars[j].code xor key2).toChar()
                        key2 = ((key2 shl 5) or (key2 ushr 3)) xor (chars[j].code)
                        key2 = key2 and 0xFF
                    }
                }
                // Stored before returning, so later calls with the same index skip decoding.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
