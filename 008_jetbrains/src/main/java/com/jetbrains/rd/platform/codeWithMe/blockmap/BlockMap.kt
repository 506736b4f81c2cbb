package com.jetbrains.rd.platform.codeWithMe.blockmap

import kotlinx.serialization.Serializable
import java.io.File
import java.io.RandomAccessFile
import java.net.URI
import java.nio.file.Paths
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.RecursiveAction
import java.util.concurrent.RecursiveTask

/** Size of the chunks that a file is cut into. */
const val CHUNK_SIZE: Int = 64 * 1024

/** A piece of a file, found by the hash of its bytes; chunks sent over the net carry their bytes. */
@Serializable
class Chunk(val hash: String, val offset: Long, val length: Int, val data: ByteArray = ByteArray(0))

/** A file of a folder (its path relative to the folder) and its chunks. */
@Serializable
class FileInfo(val name: String, val size: Long, val chunks: List<Chunk>)

/** The chunks of every file of a folder. */
@Serializable
class DirBlockMap(val fileInfos: List<FileInfo>)

/** Where a chunk lies in a local folder. */
class LocalChunk(val dir: String, val file: FileInfo, val chunk: Chunk)

/** The release to merge towards: the location its block-map files are read from. */
class DesiredVersion(val location: URI)

/** Reads a block-map file of the desired release. */
class ReleaseGetter(private val desiredVersion: DesiredVersion) {
  fun get(name: String): ByteArray = desiredVersion.location.resolve(name).toURL().openStream().use { it.readAllBytes() }
}

class DownloadFile(private val name: String, private val getter: ReleaseGetter) : RecursiveTask<ByteArray>() {
  override fun compute(): ByteArray = getter.get(name)
}

private fun hashOf(bytes: ByteArray, length: Int): String {
  val digest = MessageDigest.getInstance("SHA-256")
  digest.update(bytes, 0, length)
  return Base64.getEncoder().encodeToString(digest.digest())
}

/** The hex SHA-256 of a folder path: the name of the folder that keeps its index. */
fun String.getPathHash(): String =
  MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/** Cuts every file below [dir] into chunks and hashes them. */
fun createDirBlockMap(dir: String): DirBlockMap {
  val root = File(dir)
  val files = root.walkTopDown().filter { it.isFile }.sortedBy { it.path }.map { file ->
    val chunks = ArrayList<Chunk>()
    file.inputStream().use { input ->
      val buffer = ByteArray(CHUNK_SIZE)
      var offset = 0L
      while (true) {
        val n = input.readNBytes(buffer, 0, CHUNK_SIZE)
        if (n <= 0) break
        chunks.add(Chunk(hashOf(buffer, n), offset, n))
        offset += n
      }
    }
    FileInfo(file.relativeTo(root).invariantSeparatorsPath, file.length(), chunks)
  }
  return DirBlockMap(files.toList())
}

/** Every chunk of the local folders, by hash. */
fun createLocalBlockMaps(localDirs: Map<String, DirBlockMap>): Map<String, LocalChunk> {
  val result = HashMap<String, LocalChunk>()
  for ((dir, blockMap) in localDirs) {
    for (file in blockMap.fileInfos) for (chunk in file.chunks) result.putIfAbsent(chunk.hash, LocalChunk(dir, file, chunk))
  }
  return result
}

/** The chunks of [fileInfo] that no local folder has. */
@Suppress("UNUSED_PARAMETER")
fun findRemoteChunks(dirMap: DirBlockMap, fileInfo: FileInfo, localBlockMaps: Map<String, LocalChunk>): List<Chunk> =
  fileInfo.chunks.filter { it.hash !in localBlockMaps }

/** Creates the output file with its final size. */
class CreateFileTask(private val fileInfo: FileInfo, private val outputPath: String) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { it.setLength(fileInfo.size) }
  }
}

/** Writes the chunks that came over the net into the output file. */
@Suppress("unused")
class NetFileTask(
  private val fileInfo: FileInfo,
  private val netChunks: List<Chunk>,
  private val fileChunks: Map<String, Chunk>,
  private val getter: ReleaseGetter,
  private val outputPath: String,
) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { out ->
      for (chunk in netChunks) {
        val data = fileChunks[chunk.hash]?.data ?: throw RuntimeException("chunk ${chunk.hash} was not downloaded")
        out.seek(chunk.offset)
        out.write(data, 0, chunk.length)
      }
    }
  }
}

/** Copies the chunks that a local folder has into the output file. */
@Suppress("unused")
class CopyChunksFromFileTask(
  private val localDirs: Map<String, DirBlockMap>,
  private val dirMap: DirBlockMap,
  private val localBlockMaps: Map<String, LocalChunk>,
  private val fileInfo: FileInfo,
  private val outputPath: String,
) : RecursiveAction() {
  override fun compute() {
    RandomAccessFile(Paths.get(outputPath, fileInfo.name).toFile(), "rw").use { out ->
      for (chunk in fileInfo.chunks) {
        val local = localBlockMaps[chunk.hash] ?: continue
        val bytes = ByteArray(local.chunk.length)
        RandomAccessFile(Paths.get(local.dir, local.file.name).toFile(), "r").use {
          it.seek(local.chunk.offset)
          it.readFully(bytes)
        }
        out.seek(chunk.offset)
        out.write(bytes)
      }
    }
  }
}
