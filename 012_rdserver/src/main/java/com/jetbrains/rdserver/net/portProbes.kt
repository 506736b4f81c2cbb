package com.jetbrains.rdserver.net

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** The ids of the processes that listen on [port] (Linux: `lsof`). */
internal suspend fun portCheck(port: Int): List<Long> = withContext(Dispatchers.IO) {
  val process = ProcessBuilder("lsof", "-t", "-i", ":$port").redirectErrorStream(true).start()
  process.inputStream.bufferedReader().readLines().mapNotNull { it.trim().toLongOrNull() }.also { process.waitFor() }
}

/** The command line of process [pid]. */
internal suspend fun portProbe(pid: Long): String = withContext(Dispatchers.IO) {
  File("/proc/$pid/cmdline").readText().replace('\u0000', ' ').trim()
}
