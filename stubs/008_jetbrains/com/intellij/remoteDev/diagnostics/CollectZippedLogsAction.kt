// Stand-in for the host IDE platform: the host's action that zips its own logs and, when the client's
// logs can be reached (folder in system property idea.client.log.path), the client's logs too.
package com.intellij.remoteDev.diagnostics

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.diagnostics.CollectZippedLogsWithRemoteActionBase
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips every regular file under the host log folder under "host/" in a temporary file, and the
 * client's files under "client/" if asked and the property is set; it gives null when the host
 * folder is missing.
 */
class CollectZippedLogsAction : CollectZippedLogsWithRemoteActionBase() {
  override fun getProductName(project: Project?): String = "host"

  override fun canCollectRemoteLogs(project: Project?): Boolean = clientLogDir()?.let { Files.isDirectory(it) } == true

  override suspend fun collectLogs(project: Project?, collectClientLogs: Boolean): File? {
    val hostLogs = PathManager.getLogDir()
    if (!Files.isDirectory(hostLogs)) return null
    val zip = Files.createTempFile("logs-${getProductName(project)}-", ".zip")
    ZipOutputStream(Files.newOutputStream(zip)).use { out ->
      addFolder(out, hostLogs, "host/")
      if (collectClientLogs) clientLogDir()?.let { addFolder(out, it, "client/") }
    }
    return zip.toFile()
  }

  private fun clientLogDir(): Path? = System.getProperty("idea.client.log.path")?.let { Path.of(it) }

  private fun addFolder(out: ZipOutputStream, folder: Path, prefix: String) {
    Files.walk(folder).use { paths ->
      paths.filter { Files.isRegularFile(it) }.sorted().forEach { file ->
        out.putNextEntry(ZipEntry(prefix + folder.relativize(file).toString().replace(File.separatorChar, '/')))
        Files.copy(file, out)
        out.closeEntry()
      }
    }
  }
}
