// Stand-in for the host IDE platform (protocol VFS): a file known to the other side by its id.
package com.jetbrains.rd.ide.vfs

import com.jetbrains.rd.ide.model.RdFileId

interface IProtocolVirtualFile {
  val fileId: RdFileId
}
