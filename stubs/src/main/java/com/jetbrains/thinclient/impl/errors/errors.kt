// Stand-in for the host IDE platform (thin client): connection errors.
package com.jetbrains.thinclient.impl.errors

open class ConnectionException(message: String?) : Exception(message)

class InvalidLinkException(message: String?) : Exception(message)
