package com.intellij.cwm.plugin.connection

import com.intellij.codeWithMe.session.SessionClient
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.URI

/**
 * One running session: its join URL, relay address and lobby session client; it is the current
 * session from its start until its lifetime ends.
 */
class SessionHolder(
  val lifetime: LifetimeDefinition,
  val sessionUrl: String,
  val relayUri: URI?,
  private val sessionModel: SessionClient?,
  val sessionId: String?,
  private val flags: Set<String> = emptySet(),
) {
  init {
    current = this
    lifetime.onTermination { if (current === this) current = null }
  }

  fun getSessionModel(): SessionClient? = sessionModel

  companion object {
    @Volatile
    private var current: SessionHolder? = null

    /** The running session's flags; null when no session runs. */
    @JvmStatic
    fun getFlags(): Set<String>? = current?.flags

    @JvmStatic
    fun getSessionUrlOrNull(): String? = current?.sessionUrl
  }
}
