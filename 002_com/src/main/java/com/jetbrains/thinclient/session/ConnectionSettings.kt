package com.jetbrains.thinclient.session

import java.net.URI

/** Where the guest connects to. */
data class ConnectionSettings(val uri: URI) {
  fun withUri(url: URI): ConnectionSettings = copy(uri = url)
}
