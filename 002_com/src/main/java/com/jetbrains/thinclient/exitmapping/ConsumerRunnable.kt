package com.jetbrains.thinclient.exitmapping

/** Takes the index of the option the user picked in an exit dialog. */
interface ConsumerRunnable : com.jetbrains.thinclient.session.connection.ConsumerRunnable {
  override fun consumeIndex(index: Int)
}
