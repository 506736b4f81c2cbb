package com.jetbrains.rd.platform.codeWithMe.blockmap

import com.jetbrains.rd.platform.codeWithMe.cache.assertStopsAtPackedStringTable
import org.junit.jupiter.api.Test

class BlockMapTest {
  // Nothing in the part makes an index manager or a folder merger; their classes, loaded by name,
  // unpack an empty packed string table in their static initializer and cannot load.
  @Test
  fun `the index manager and the folder merger stop at their packed string tables`() {
    for (name in listOf("IndexManager", "DirMerger")) {
      assertStopsAtPackedStringTable { Class.forName("com.jetbrains.rd.platform.codeWithMe.blockmap.$name") }
    }
  }
}
