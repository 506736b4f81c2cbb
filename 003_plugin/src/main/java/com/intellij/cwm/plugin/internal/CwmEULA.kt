package com.intellij.cwm.plugin.internal

/** The licence agreement's terms for this process: the backend runs as a session host, which they require. */
object CwmEULA {
  fun requireHost(): Boolean = true
}
