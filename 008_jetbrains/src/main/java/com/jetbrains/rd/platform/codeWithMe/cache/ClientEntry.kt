package com.jetbrains.rd.platform.codeWithMe.cache

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.routing.EntryState

internal val logger: Logger = Logger.getInstance(WireEntryRegistry::class.java)

/** A client's entry in the registry: its state and when it was last touched (epoch millis). */
class ClientEntry(val state: EntryState) {
  @Volatile
  var lastTouchedAt: Long? = null

  override fun toString(): String = "ClientEntry(${state.session.key}, lastTouchedAt=$lastTouchedAt)"
}
