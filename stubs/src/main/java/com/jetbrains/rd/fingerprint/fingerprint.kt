// Stand-in for the host IDE platform: client fingerprints of a session; written ones are kept in memory.
package com.jetbrains.rd.fingerprint

import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class ClientFingerprint(val serverUrl: URI, val token: String) {
  companion object {
    @JvmStatic
    fun from(serverUrl: URI, token: String): ClientFingerprint = ClientFingerprint(serverUrl, token)
  }
}

class FingerprintJsonManager {
  fun writeSessionFingerprint(fingerprint: ClientFingerprint) {
    written += fingerprint
  }

  companion object {
    val written: MutableList<ClientFingerprint> = CopyOnWriteArrayList()
  }
}
