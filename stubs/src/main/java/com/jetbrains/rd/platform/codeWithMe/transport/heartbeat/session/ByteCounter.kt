// Stand-in for the host IDE platform: the bytes a heartbeat session has seen.
package com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.session

import java.util.concurrent.atomic.AtomicLong

class ByteCounter {
  val totalBytes = AtomicLong()
}
