// Stand-in for the host IDE platform: the id of a client (the local user or a guest); the current one is thread-bound.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    @PublishedApi
    internal val threadClient = ThreadLocal<ClientId?>()

    val localId: ClientId = ClientId("Host")
    val defaultLocalId: ClientId = localId
    val currentOrNull: ClientId? get() = threadClient.get()
    val current: ClientId get() = currentOrNull ?: localId

    /** The host's sessions service once it is up; none here. */
    val cachedService: ClientSessionsValidity? get() = null

    fun getClientIdLogger(): com.intellij.openapi.diagnostic.Logger = com.intellij.openapi.diagnostic.Logger.getInstance("ClientId")

    val clientIdLogger: com.intellij.openapi.diagnostic.Logger
      @JvmName("clientIdLoggerProperty") get() = getClientIdLogger()

    fun isFakeLocalId(id: ClientId): Boolean = false

    val isCurrentlyUnderLocalId: Boolean get() = current == localId

    /** The same, as a function. */
    @JvmName("cachedServiceFunction")
    fun getCachedService(): ClientSessionsValidity? = cachedService

    /** The current client as a coroutine context (the code runs in the caller's client here). */
    fun coroutineContext(): kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext

    inline fun <T> withClientId(id: ClientId?, action: () -> T): T {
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

/** Tells whether a client id belongs to a live session. */
interface ClientSessionsValidity {
  fun isValid(id: ClientId): Boolean
}

/** A coroutine context element carrying the client id. */
fun ClientId?.asContextElement(): kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
