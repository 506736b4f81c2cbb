/*
 * Exposes the latest attempt index given to consumeIndex as a read-only StateFlow that starts at
 * 0.
 */
package com.jetbrains.thinclient.connection2

import com.jetbrains.thinclient.session.connection.ConsumerRunnable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Counts the connections the link loop has started. */
class ConnectionFlow : ConsumerRunnable {
  private val started = MutableStateFlow(0)
  val connections: StateFlow<Int> get() = started

  override fun consumeIndex(index: Int) {
    // An index equal to the current one emits nothing new, since a StateFlow skips unchanged
    // values.
    started.value = index
  }
}
