// Stand-in for the host IDE platform: the starter that opens the IDE's frame; here it keeps the arguments it got.
package com.intellij.idea

import com.intellij.openapi.application.ModernApplicationStarter

open class IdeStarter : ModernApplicationStarter() {
  override val isHeadless: Boolean get() = false

  override fun premain(args: List<String>) {
    premainArgs = args
  }

  override suspend fun start(args: List<String>) {
    startArgs = args
  }

  companion object {
    @JvmStatic var premainArgs: List<String>? = null
    @JvmStatic var startArgs: List<String>? = null
  }
}
