package com.jetbrains.rd.platform.codeWithMe.routing

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.session.retry.ProtocolModel
import com.jetbrains.rd.util.lifetime.Lifetime

/** What the host keeps of a client's connection: its session and the wire it runs over. */
class EntryState(val session: Session, val wire: Wire) {
  /** A client's session: its key, client, name, protocol model (once open) and the bytes it holds. */
  class Session(
    val key: String,
    val clientId: ClientId,
    val name: String,
    val model: ProtocolModel? = null,
    @Volatile var dataSize: Long = 0,
  )

  /** The wire of a session; it lives as long as its lifetime. */
  class Wire(val lifetime: Lifetime)
}
