// Stand-in for the host IDE platform: a client's session (application or project level); the local client owns the IDE.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable

interface ClientSession : Disposable {
  val clientId: ClientId get() = ClientId.localId
  val isOwner: Boolean get() = clientId == ClientId.localId

  /** Disposed through the Disposer when the client leaves. */
  override fun dispose() {}
}

/** Which sessions a look-up returns: the owner's, remote ones (guests), or all. */
enum class ClientKind {
  LOCAL, REMOTE, GUEST, ALL;

  fun matches(session: ClientSession): Boolean = when (this) {
    LOCAL -> session.isOwner
    REMOTE, GUEST -> !session.isOwner
    ALL -> true
  }
}
