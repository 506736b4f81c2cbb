package com.jetbrains.thinclient.connection2

/** A connection that can be started and names itself in the log. */
interface ObfuscationSupport {
  fun getLogTag(): String
  suspend fun connect()
}
