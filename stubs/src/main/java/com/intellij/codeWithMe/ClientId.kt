// Stand-in for the host IDE platform: the id of a client (the local user or a guest); the current one is thread-bound.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    private val threadClient = ThreadLocal<ClientId?>()

    val localId: ClientId = ClientId("Host")
    val defaultLocalId: ClientId = localId
    val currentOrNull: ClientId? get() = threadClient.get()
    val current: ClientId get() = currentOrNull ?: localId

    fun <T> withClientId(id: ClientId?, action: () -> T): T {
      val old = threadClient.get()
      threadClient.set(id)
      try {
        return action()
      } finally {
        threadClient.set(old)
      }
    }
  }
}
