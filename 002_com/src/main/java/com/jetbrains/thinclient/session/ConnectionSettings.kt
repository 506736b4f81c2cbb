package com.jetbrains.thinclient.session

import com.jetbrains.thinclient.connection.ConnectionInfo
import java.net.URI

/** Where the guest connects to. */
data class ConnectionSettings(override val uri: URI) : ConnectionInfo {
  fun withUri(url: URI): ConnectionSettings = copy(uri = url)
}
