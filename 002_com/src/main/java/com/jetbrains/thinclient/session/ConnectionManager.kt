/*
 * Checks the request's URL and user name before connecting, then returns the connected
 * GuestConnection, or a ConnectionFailure as a value instead of throwing it.
 */
package com.jetbrains.thinclient.session

import com.jetbrains.thinclient.connection2.ConnectRequest
import com.jetbrains.thinclient.connection2.ConnectionAbort
import com.jetbrains.thinclient.connection2.ConnectionError
import com.jetbrains.thinclient.connection2.ConnectionFailure
import com.jetbrains.thinclient.connection2.GuestConnection

/** Turns a connect request into a prepared guest connection, or into the reason there is none. */
object ConnectionManager {
  private val schemes = setOf("tcp", "tcp+cwm")

  suspend fun connect(request: ConnectRequest): Any {
    val url = request.url
    if (url.scheme !in schemes || url.host == null) return ConnectionError(url)
    if (request.userName.isBlank()) return ConnectionAbort("no user name", url.toString())
    val connection = GuestConnection(url.host, url)
    return try {
      connection.connect()
      connection
    }
    catch (e: ConnectionFailure) {
      // Any other exception type still propagates to the caller.
      e
    }
  }
}
