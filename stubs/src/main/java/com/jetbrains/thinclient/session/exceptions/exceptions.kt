// Stand-in for the host IDE platform: the thin client's connection failures.
package com.jetbrains.thinclient.session.exceptions

/** A failure after which the session is not retried. */
open class RecoverableException(message: String?) : Exception(message)

open class ConnectionException(message: String?) : Exception(message)

class ProtocolException : RecoverableException("the host does not speak the expected protocol")

class ServerErrorException(message: String?) : RecoverableException(message)

class UnavailableException(val target: String, val attempts: Int) : RecoverableException("$target unavailable after $attempts attempts")
