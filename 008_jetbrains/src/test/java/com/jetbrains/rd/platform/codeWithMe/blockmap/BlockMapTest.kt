package com.jetbrains.rd.platform.codeWithMe.blockmap

import com.jetbrains.rd.platform.codeWithMe.cache.assertStopsAtPackedStringTable
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.net.URI

class BlockMapTest {
  // Both classes unpack an empty packed string table in their static initializer and cannot load.
  @Test
  fun `the index manager stops at its packed string table`(@TempDir dir: File) {
    assertStopsAtPackedStringTable { IndexManager(File(dir, "index").path) }
  }

  @Test
  fun `the folder merger stops at its packed string table`(@TempDir dir: File) {
    assertStopsAtPackedStringTable { DirMerger(emptyMap(), DesiredVersion(URI("file:/nowhere/")), dir.path) }
  }
}
