package com.jetbrains.thinclient.exitmapping

/** Takes the index of a connection attempt. */
interface ConsumerRunnable : com.jetbrains.thinclient.session.connection.ConsumerRunnable {
  override fun consumeIndex(index: Int)
}
