// Stand-in for the host IDE platform: the bootstrap. It loads every plugin.xml registration, finds the
// starter named by args[0] (the IDE starter when none matches), runs premain then start, and
// hands a second command line (the arguments after a lone "--next") to processExternalCommandLine.
package com.intellij.idea

import com.intellij.ide.CliResult
import com.intellij.ide.plugins.PluginRegistry
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.platform.ide.bootstrap.ApplicationLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object Main {
  @JvmStatic
  fun main(args: Array<String>) {
    val all = args.toList()
    val split = all.indexOf("--next")
    val first = if (split < 0) all else all.subList(0, split)
    val second = if (split < 0) null else all.subList(split + 1, all.size)
    PluginRegistry.entries()
    val starter = first.firstOrNull()?.let { ApplicationLoader.findStarter(it) } ?: IdeStarter()
    runBlocking {
      starter.premain(first)
      when (starter) {
        is ModernApplicationStarter -> starter.start(first)
        else -> if (starter.requiredModality == ApplicationStarter.NOT_IN_EDT) starter.main(first)
        else withContext(Dispatchers.EDT) { starter.main(first) }
      }
      if (second != null) {
        val result: CliResult =
          if (starter.canProcessExternalCommandLine()) starter.processExternalCommandLine(second, System.getProperty("user.dir"))
          else CliResult(1, "the running starter takes no command line")
        println("second command line: " + result)
      }
    }
  }
}
