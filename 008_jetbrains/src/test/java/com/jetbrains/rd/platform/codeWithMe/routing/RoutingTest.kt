/*
 * Checks a protocol host's router. One test turns on per-entity mode and traces a child's traffic
 * to its parent's counter and location. Another relies on the router's starting mode and finds
 * only the root counter filled. The third hands a class load by name to the packed-string-table
 * helper. Entities are put into the host before any test runs, and each test ends the shared
 * lifetime.
 */
package com.jetbrains.rd.platform.codeWithMe.routing

import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.platform.codeWithMe.cache.assertStopsAtPackedStringTable
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.platform.codeWithMe.routing.RoutingMode
import com.jetbrains.rd.platform.codeWithMe.transport.ProtocolHost
import com.jetbrains.rd.protocol.DelegatedRdWireable
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class RoutingTest {
  private val lifetime = LifetimeDefinition()
  private val host = ProtocolHost(lifetime)
  private val router = host.router
  private val parent = RdBindableBase(1)
  /**
   * The child gets the parent as its second argument; the "1/2" location asserted below comes from
   * that link.
   */
  private val child = RdBindableBase(2, parent)

  init {
    host.entities[RdId(1)] = parent
    // The child is stored wrapped in a DelegatedRdWireable, while the parent is stored directly.
    host.entities[RdId(2)] = DelegatedRdWireable(child)
  }

  // Per entity, through the protocol host's own router, a child's traffic reaches the counter of its parent (through a delegating wireable).
  @Test
  fun routerRoutesAnEntitysTrafficToItsParentsCounter() {
    router.mode = RoutingMode.PerEntity
    router.register(lifetime, DelegatedRdWireable(child))
    val parentCounter = router.getOrCreateCounter(1)
    // Worked sum: the child's 10 incoming plus the parent's own 5 gives the 15 asserted below, and
    // the child's 4 is the only outgoing traffic.
    router.recordIncoming(2, 10)
    router.recordOutgoing(2, 4)
    router.recordIncoming(1, 5)
    parentCounter.flush()
    assertSame(parentCounter, router.getOrCreateCounter(1))
    assertSame(parentCounter, router.findCounter(1))
    assertEquals(15, parentCounter.incoming.get())
    assertEquals(4, parentCounter.outgoing.get())
    assertEquals("1/2", router.getLocation(2))
    lifetime.terminate()
  }

  @Test
  fun inSimpleModeOnlyTheRootCounts() {
    // No mode is set here; JUnit 5 builds a new instance per test, so the first test's PerEntity
    // mode does not carry over.
    router.getOrCreateCounter(1)
    router.recordIncoming(2, 10)
    router.rootCounter.flush()
    assertEquals(10, router.rootCounter.incoming.get())
    assertNull(router.findCounter(2))
    lifetime.terminate()
  }

  // The connection loop is private and nothing calls it; its file's class, loaded by name, stops at its string table.
  @Test
  fun connectionLoopStopsAtItsStringTable() {
    // The class load is passed as a lambda so that the helper itself triggers it.
    assertStopsAtPackedStringTable { Class.forName("com.jetbrains.rd.platform.codeWithMe.routing.ConnectionLoopContinuationKt") }
    lifetime.terminate()
  }
}
