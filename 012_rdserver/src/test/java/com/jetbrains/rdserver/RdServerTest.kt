/*
 * Tests four things. The syntax highlighter diff over two range iterators. The draining helper for
 * iterators. Text attribute keys stored as a highlighter's user data. The port listener's accept
 * loop, which keeps only sockets whose first line names a registered session.
 */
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
import com.jetbrains.rdserver.net.AcceptLoop
import com.jetbrains.rd.platform.codeWithMe.session.SessionTokenProvider
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.channels.ServerSocketChannel
import kotlin.concurrent.thread
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/**
 * Iterates over fixed (start, end, key name) triples; current reads items[index], so it is valid
 * only while atEnd is false, and dispose only sets the flag that the toList test checks.
 */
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
    // Both sides share the keyword at 0..5. The 10..12 range changes its key from STR to NUM, so
    // the old range is removed and the new one is added along with the extra 20..22 range.
    val (removed, added) = calculateDiff(Ranges(kw, Triple(10, 12, "STR")), Ranges(kw, Triple(10, 12, "NUM"), Triple(20, 22, "KW")))
    assertEquals(listOf(Triple(10, 12, "STR")), removed)
    assertEquals(listOf(Triple(10, 12, "NUM"), Triple(20, 22, "KW")), added)
  }

  @Test
  fun diffReportsOldRangesStartingEarlierAsRemoved() {
    // The old 0..2 range has no counterpart in the new list, so it is reported as removed, while
    // the shared 5..8 range appears in neither list.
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

  // The port listener's accept loop (PortListener itself stops at its string table) keeps a client whose first
  // line is a registered session, by its SessionFilter, and closes the others; a client that resets the connection
  // before its line ends, or sends nothing, does not end or hold up the loop.
  @Test
  fun acceptLoopKeepsOnlyClientsOfRegisteredSessions() {
    val registry = ConnectionRegistry().apply { register("s1") }
    val lifetime = LifetimeDefinition()
    val server = ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
    val loop = AcceptLoop(0, lifetime, server, false, false, registry, SessionTokenProvider { null })
    val accepting = thread { loop() }
    fun connect(session: String, end: String = "\n") = Socket(InetAddress.getLoopbackAddress(), (server.localAddress as InetSocketAddress).port)
      .apply { soTimeout = 5000; getOutputStream().write("$session$end".toByteArray()) }
    // An empty write with no line end; the loop must not wait on this socket before serving the
    // ones after it.
    val silent = connect("", "")
    // A linger time of zero makes close send a reset before any newline has been written.
    connect("s1", "").apply { setSoLinger(true, 0); close() }
    val kept = connect("s1")
    // s2 is not registered, so the loop closes that socket and the read sees end of stream, -1.
    assertEquals(-1, connect("s2").getInputStream().read())
    assertEquals(-1, silent.getInputStream().read())
    lifetime.terminate()
    server.close()
    accepting.join()
    // Only the socket that sent s1 and a newline is in accepted; it is matched by its local port
    // equalling the accepted channel's remote port.
    assertEquals(listOf(kept.localPort), loop.accepted.map { (it.remoteAddress as InetSocketAddress).port })
  }
}
