package com.jetbrains.rd.platform.codeWithMe.cache

import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Test

class WireEntryRegistryTest {
  // The registry's static initializer unpacks its string table, which is empty in this project:
  // the class cannot load, so no entry can be registered, found or dropped.
  @Test
  fun `the registry stops at its packed string table`() {
    assertStopsAtPackedStringTable { WireEntryRegistry(Lifetime.Eternal, autoCleanup = false) }
  }
}
