package com.jetbrains.rd.platform.codeWithMe.session.retry

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.platform.codeWithMe.cache.assertStopsAtPackedStringTable
import org.junit.jupiter.api.Test

class TransportManagerTest {
  // Both classes unpack an empty packed string table in their static initializer and cannot load,
  // so no transport is tried.
  @Test
  fun `the transport manager stops at its packed string table`() {
    assertStopsAtPackedStringTable { TransportManager(Lifetime.Eternal) }
  }

  @Test
  fun `a connection attempt stops at its packed string table`() {
    assertStopsAtPackedStringTable {
      Class.forName("com.jetbrains.rd.platform.codeWithMe.session.retry.ConnectionAttempt", true, javaClass.classLoader)
    }
  }
}
