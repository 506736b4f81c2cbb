package com.jetbrains.thinclient.connection

import java.net.URI

/** The address a guest connection goes to. */
interface ConnectionInfo {
  val uri: URI
}
