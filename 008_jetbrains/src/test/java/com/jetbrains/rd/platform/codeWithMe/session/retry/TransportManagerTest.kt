package com.jetbrains.rd.platform.codeWithMe.session.retry

import com.jetbrains.rd.platform.codeWithMe.cache.assertStopsAtPackedStringTable
import org.junit.jupiter.api.Test

class TransportManagerTest {
  // Nothing in the part makes a transport manager; both classes, loaded by name, unpack an empty packed string
  // table in their static initializer and cannot load, so no transport is tried.
  @Test
  fun `the transport manager and a connection attempt stop at their packed string tables`() {
    for (name in listOf("TransportManager", "ConnectionAttempt")) {
      assertStopsAtPackedStringTable { Class.forName("com.jetbrains.rd.platform.codeWithMe.session.retry.$name") }
    }
  }
}
