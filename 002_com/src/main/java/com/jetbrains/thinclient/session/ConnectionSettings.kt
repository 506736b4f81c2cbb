/*
 * Value type: equal URIs make equal settings, and copies differ only by URI.
 */
package com.jetbrains.thinclient.session

import com.jetbrains.thinclient.connection.ConnectionInfo
import com.jetbrains.thinclient.throttle.ConnectionOptions
import java.net.URI

/** Where the guest connects to. */
data class ConnectionSettings(override val uri: URI) : ConnectionInfo {
  fun withUri(url: URI): ConnectionSettings = copy(uri = url)
  fun connectionOptions(): ConnectionOptions = ConnectionOptions.instance
  fun connectionTarget(): String = "${uri.host}:${uri.port}"
}
