package com.jetbrains.thinclient.connection2

import java.net.URI

/** A request to connect the named user to a host. */
class ConnectRequest(val userName: String, val url: URI)

/** A connection attempt that failed and may be tried again. */
class ConnectionFailure(message: String) : Exception(message)

/** The link could not be used. */
class ConnectionError(val url: URI)

/** The user or the host stopped the connection. */
class ConnectionAbort(val title: String, val details: String)
