// Stand-in for the host IDE platform: a connection-loop consumer of the thin client's session layer.
package com.jetbrains.thinclient.session.connection

interface ConsumerRunnable {
  fun consumeIndex(index: Int) {}
}
