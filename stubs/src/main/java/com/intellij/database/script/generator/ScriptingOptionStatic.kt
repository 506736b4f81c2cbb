// Stand-in for the host IDE platform: the script generator's options.
package com.intellij.database.script.generator

class ScriptingOption(val name: String) {
  override fun toString() = name
}

object ScriptingOptionStatic {
  @JvmField val PURGE_MV_LOG = ScriptingOption("PURGE_MV_LOG")
  @JvmField val REUSE_STORAGE = ScriptingOption("REUSE_STORAGE")
}
