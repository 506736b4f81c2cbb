package com.jetbrains.thinclient.session

/** Client-side hooks of a connection: the PIN typed by the user goes to the host through it. */
interface ClientConfig {
  fun forwardPin(pin: ByteArray)
}
