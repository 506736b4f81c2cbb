// Stand-in for the host IDE platform: handles a command line sent to the running IDE; it keeps each one and answers OK.
package com.intellij.ide

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class CommandLineProcessorResult(val future: Deferred<CliResult>)

object CommandLineProcessor {
  /** Every command line received, with its current directory. */
  @JvmStatic
  val received: MutableList<Pair<List<String>, String?>> = mutableListOf()

  @JvmStatic
  fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CommandLineProcessorResult {
    received += args to currentDirectory
    return CommandLineProcessorResult(CompletableDeferred(CliResult.OK))
  }
}
