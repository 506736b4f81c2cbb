// Stand-in for the host IDE platform (rd platform): an action that writes a dump file into the project's folder.
package com.jetbrains.rd.platform.internal

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import java.io.File
import java.io.Writer

/** Writes dumped values as their text. */
class DumpWriter(private val writer: Writer) {
  fun write(value: Any) = writer.write(value.toString())
}

abstract class DumpAction : AnAction() {
  fun dumpToFile(project: Project, fileName: String, write: (DumpWriter) -> Unit): File {
    val file = File(project.basePath ?: ".", fileName.ifEmpty { "editors-dump.txt" })
    file.bufferedWriter().use { write(DumpWriter(it)) }
    return file
  }
}
