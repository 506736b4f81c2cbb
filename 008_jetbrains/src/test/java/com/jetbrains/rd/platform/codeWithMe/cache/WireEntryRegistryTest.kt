package com.jetbrains.rd.platform.codeWithMe.cache

import org.junit.jupiter.api.Test

class WireEntryRegistryTest {
  // Nothing in the part makes a registry; its class, loaded by name, unpacks its string table, which is empty
  // in this project: the class cannot load, so no entry can be registered, found or dropped.
  @Test
  fun `the registry stops at its packed string table`() {
    assertStopsAtPackedStringTable { Class.forName("com.jetbrains.rd.platform.codeWithMe.cache.WireEntryRegistry") }
  }
}
