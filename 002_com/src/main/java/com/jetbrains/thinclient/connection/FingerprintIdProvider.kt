package com.jetbrains.thinclient.connection

import java.util.UUID

/** The id of this guest machine written into session fingerprints (one per process). */
object FingerprintIdProvider {
  private val id = UUID.randomUUID().toString()

  fun getId(): String = id
}
