// Example for 013_unattendedHost: starts the program the way the host does, through the bootstrap
// stand-in, which finds the starter by its command name ("unattended"), runs premain and start, and
// hands the arguments after "--next" to processExternalCommandLine as a second command line.
// Arguments, e.g.: unattended -p 5991 -l 127.0.0.1 --next unattended -p 5991 /some/project
// or: showDialog --next showDialog settings (the registered dialog starter, given the dialog's name)
package example

import com.intellij.idea.Main

fun main(args: Array<String>) {
  val commandLine = if (args.isEmpty()) arrayOf("unattended", "-p", "5991", "-l", "127.0.0.1", "--next", "unattended", "/tmp") else args
  try {
    Main.main(commandLine)
  }
  catch (e: Throwable) {
    println("start stopped: $e")
    println("  cause: ${e.cause}")
  }
}
