// Stand-in for the host IDE platform: traffic counters; flush moves the pending bytes into the totals.
package com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.traffic

import java.util.concurrent.atomic.AtomicLong

class ByteCounter {
  private val pendingIncoming = AtomicLong()
  private val pendingOutgoing = AtomicLong()
  val incoming = AtomicLong()
  val outgoing = AtomicLong()

  fun addIncoming(numBytes: Long) { pendingIncoming.addAndGet(numBytes) }

  fun addOutgoing(numBytes: Long) { pendingOutgoing.addAndGet(numBytes) }

  fun flush() {
    incoming.addAndGet(pendingIncoming.getAndSet(0))
    outgoing.addAndGet(pendingOutgoing.getAndSet(0))
  }
}
