// Stand-in for the host IDE platform: the id of a client (the local user or a guest); the current one is thread-bound.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    private val current = ThreadLocal<ClientId?>()

    val localId: ClientId = ClientId("Host")
    val defaultLocalId: ClientId = localId
    val currentOrNull: ClientId? get() = current.get()

    fun <T> withClientId(id: ClientId?, action: () -> T): T {
      val old = current.get()
      current.set(id)
      try {
        return action()
      } finally {
        current.set(old)
      }
    }
  }
}
