package com.jetbrains.thinclient.fs

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.vfs.VirtualFileSystem
import com.jetbrains.rd.ide.model.RdFileId
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/** The client's file system of host files: contents arrive from the host by file id. */
class ThinClientVirtualFileSystem : VirtualFileSystem() {
  private val contents = ConcurrentHashMap<RdFileId, ByteArray>()

  override fun getProtocol(): String = "thinclient"

  /** Called when the host sends a file's content. */
  fun contentReceived(fileId: RdFileId, content: ByteArray) {
    contents[fileId] = content
  }

  fun getInputStream(fileId: RdFileId): InputStream = ByteArrayInputStream(contents[fileId] ?: ByteArray(0))
}

/** The type of a host file whose type the host did not say. */
object ThinClientFileType : FileType {
  override fun getName(): String = "ThinClientFile"
}
