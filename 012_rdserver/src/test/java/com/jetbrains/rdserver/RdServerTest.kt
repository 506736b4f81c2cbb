package com.jetbrains.rdserver

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import com.jetbrains.rdserver.daemon.syntax.THighlighterIterator
import com.jetbrains.rdserver.daemon.syntax.calculateDiff
import com.jetbrains.rdserver.daemon.syntax.textAttributesKeys
import com.jetbrains.rdserver.daemon.syntax.toList
import com.jetbrains.rdserver.net.ConnectionRegistry
import com.jetbrains.rdserver.net.SessionFilter
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

private class Ranges(vararg val items: Triple<Int, Int, String>) : THighlighterIterator<Triple<Int, Int, String>> {
  private var index = 0
  var disposed = false
  override val current get() = items[index]
  override val start get() = current.first
  override val end get() = current.second
  override val textAttributesKeys get() = arrayOf(TextAttributesKey.createTextAttributesKey(current.third))
  override fun atEnd() = index >= items.size
  override fun advance() { index++ }
  override fun dispose() { disposed = true }
}

class RdServerTest {
  @Test
  fun diffGivesRemovedAndAddedHighlighters() {
    val kw = Triple(0, 5, "KW")
    val (removed, added) = calculateDiff(Ranges(kw, Triple(10, 12, "STR")), Ranges(kw, Triple(10, 12, "NUM"), Triple(20, 22, "KW")))
    assertEquals(listOf(Triple(10, 12, "STR")), removed)
    assertEquals(listOf(Triple(10, 12, "NUM"), Triple(20, 22, "KW")), added)
  }

  @Test
  fun diffReportsOldRangesStartingEarlierAsRemoved() {
    val (removed, added) = calculateDiff(Ranges(Triple(0, 2, "A"), Triple(5, 8, "B")), Ranges(Triple(5, 8, "B")))
    assertEquals(listOf(Triple(0, 2, "A")), removed)
    assertEquals(emptyList<Any>(), added)
  }

  @Test
  fun toListDrainsAndDisposes() {
    val ranges = Ranges(Triple(0, 1, "A"), Triple(2, 3, "B"))
    assertEquals(2, ranges.toList().size)
    assertTrue(ranges.disposed)
  }

  @Test
  fun highlighterKeepsItsKeysAsUserData() {
    val highlighter = object : RangeHighlighter, UserDataHolder by UserDataHolderBase() {}
    assertNull(highlighter.textAttributesKeys)
    highlighter.textAttributesKeys = arrayOf(TextAttributesKey.createTextAttributesKey("KW"))
    assertEquals("KW", highlighter.textAttributesKeys!!.single().externalName)
  }

  @Test
  fun sessionFilterAcceptsRegisteredSessionOnly() {
    val registry = ConnectionRegistry()
    registry.register("s1")
    val filter = SessionFilter(registry)
    assertTrue(filter("s1"))
    assertFalse(filter("s2"))
    assertFalse(filter(null))
  }
}
