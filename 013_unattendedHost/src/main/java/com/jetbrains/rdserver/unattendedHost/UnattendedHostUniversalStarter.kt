/*
 * Starts the IDE as an unattended host by running shared unattended setup and then handing off to
 * another application starter. Premain, start and external command lines each drop the command
 * name and strip remote-dev arguments. The first remaining argument then picks the delegate
 * starter, or IdeStarter if there is none. In start, setup on the default port runs before the
 * subclass hook and the delegate.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.asContextElement
import com.intellij.platform.ide.bootstrap.ApplicationLoader
import com.jetbrains.rdserver.ports.DefaultPorts
import com.jetbrains.rdserver.ports.Port
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

open class UnattendedHostUniversalStarter : ModernApplicationStarter() {
  /**
   * Port passed to UnattendedStarterUtil.start; subclasses override it to change that port.
   */
  open val defaultPort: Port = DefaultPorts.DEFAULT

  override val isHeadless: Boolean = false

  /**
   * Example: [command, a, b] becomes [a, b], minus anything stripRemoteDevArguments removes.
   */
  private fun getCleanedArguments(args: List<String>): List<String> {
    // The first argument is the command name of this starter
    val argsWithoutCommand = args.drop(1)

    return UnattendedStarterUtil.stripRemoteDevArguments(argsWithoutCommand).toList()
  }

  private fun getDelegateStarter(args: List<String>): ApplicationStarter {
    // The first remaining argument names the starter to delegate to; IdeStarter is the fallback
    val starterName = args.getOrNull(0)
    return starterName?.let { ApplicationLoader.findStarter(it) } ?: IdeStarter()
  }

  /**
   * The delegate is not kept here; start looks it up again from the same cleaned arguments.
   */
  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    val cleanedArguments = getCleanedArguments(args)
    val delegateStarter = getDelegateStarter(cleanedArguments)
    delegateStarter.premain(cleanedArguments)
  }

  open suspend fun beforeDelegatingInStart(args: List<String>) {}

  override suspend fun start(args: List<String>) {
    // Receives the arguments without the command name but before remote-dev arguments are
    // stripped, unlike the delegate.
    UnattendedStarterUtil.start(defaultPort, args.drop(1))

    val cleanedArguments = getCleanedArguments(args)
    // Subclass hook that runs after unattended setup and before the delegate is looked up.
    beforeDelegatingInStart(cleanedArguments)
    val delegateStarter = getDelegateStarter(cleanedArguments)
    // Modern starters run in the caller's coroutine context; other starters run main in a context
    // chosen by their required modality.
    return when (delegateStarter) {
      is ModernApplicationStarter -> delegateStarter.start(cleanedArguments)
      else -> withContext(
        when (delegateStarter.requiredModality) {
          // any modality
          2 -> Dispatchers.EDT + ModalityState.any().asContextElement()
          // not in EDT
          3 -> EmptyCoroutineContext
          else -> Dispatchers.EDT
        }
      ) {
        delegateStarter.main(cleanedArguments)
      }
    }
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(
    args: List<String>,
    currentDirectory: String?
  ): CliResult {
    val cleanedArguments = getCleanedArguments(args)
    // Suspends until the processor's future completes, then returns its result.
    return CommandLineProcessor.processExternalCommandLine(cleanedArguments, currentDirectory).future.await()
  }

  companion object {
    /**
     * Holds a one-element array once the companion initializes; Java reads and replaces it through
     * the static accessors.
     */
    private var flags: IntArray? = null

    init {
      setFlags(IntArray(1))
    }

    @JvmStatic
    fun getFlags(): IntArray? {
      return flags
    }

    @JvmStatic
    fun setFlags(value: IntArray?) {
      flags = value
    }
  }
}
