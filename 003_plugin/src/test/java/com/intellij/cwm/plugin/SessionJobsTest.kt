/*
 * Checks the plugin's session code on a HostProject. Three tests reach a class the way the host
 * does (by service lookup, by per-client preload for a guest session, and by the registered
 * post-startup activity) and expect its class initialisation to fail. The other tests drive
 * SessionHolder, CwmSessionStatisticsManager and FollowMeManager directly and check the state they
 * report.
 */
package com.intellij.cwm.plugin

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.connection.ConnectionService
import com.intellij.cwm.plugin.connection.SessionHolder
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.statistics.CwmGuestsConnectionStatisticsManager
import com.intellij.cwm.plugin.statistics.CwmSessionStatisticsManager
import com.intellij.ide.plugins.HostProject
import com.intellij.ide.plugins.PluginRegistry
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.ClientServices
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.net.URI

class SessionJobsTest {
  private val project = HostProject("p", "/tmp/p")

  /**
   * Runs the action and requires an ExceptionInInitializerError, which the JVM raises when a
   * static initialiser throws, with a StringIndexOutOfBoundsException as its cause; any other
   * outcome fails the test.
   */
  private fun assertStopsAtPackedStringTable(action: () -> Unit) {
    val e = assertThrows(ExceptionInInitializerError::class.java, action)
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
  }

  // The service's string table is unpacked when the class loads; it is empty, so no session starts
  @Test
  fun connectionServiceStopsAtItsPackedStringTable() = assertStopsAtPackedStringTable { ConnectionService.getInstance(project) }

  // The host makes the guests' statistics manager (plugin.xml, per client) as a guest's project session opens
  @Test
  fun statisticsManagerStopsAtItsPackedStringTable() {
    // Just enough of a project session for ClientServices.preload to make the per-client services:
    // a guest client id and the test project.
    val session = object : ClientProjectSession {
      override val clientId = ClientId("guest")
      override fun getProject(): Project = project
    }
    // getValue throws if no entry for the manager's class name exists, so a missing per-client
    // registration fails here; the entry holds the outcome of making the manager, and getOrThrow
    // rethrows its failure for the helper.
    val made = ClientServices.preload(session).getValue(CwmGuestsConnectionStatisticsManager::class.java.name)
    assertStopsAtPackedStringTable { made.getOrThrow() }
  }

  // The host makes the registered project activity when a project opens
  @Test
  fun projectOpenActivityStopsAtItsPackedStringTable() {
    // single also pins that exactly one registered post-startup activity has that implementation
    // name; zero or two would throw here.
    val entry = PluginRegistry.byName("com.intellij.postStartupActivity").single { it.implementation().endsWith("RdServerOnProjectOpen") }
    assertStopsAtPackedStringTable { PluginRegistry.instantiate(PluginRegistry.loadClass(entry.implementation())) }
  }

  @Test
  fun sessionGivesFlagsAndUrlUntilItsLifetimeEnds() {
    assertNull(SessionHolder.getFlags(), "no session: no flags (the licence check needs a session)")
    // The holder is bound to this lifetime; terminating it must withdraw what it published, which
    // the last assertion checks.
    val lifetime = LifetimeDefinition()
    // Constructing the holder alone publishes its flags and URL through the static getters; the
    // instance itself is not kept.
    SessionHolder(lifetime, "https://127.0.0.1/session/1", URI("tcp://127.0.0.1:5990"), null, "1", setOf("DirectTcp"))
    assertEquals(setOf("DirectTcp"), SessionHolder.getFlags())
    assertEquals("https://127.0.0.1/session/1", SessionHolder.getSessionUrlOrNull())
    lifetime.terminate()
    assertNull(SessionHolder.getSessionUrlOrNull())
  }

  @Test
  fun guestCountsGoUpAndDownButNotBelowZero() {
    // Two connects, then three disconnects: the current count stops at 0 rather than -1, while the
    // total counts connects only, giving 2.
    val stats = project.getService(CwmSessionStatisticsManager::class.java)
    stats.guestConnected()
    stats.guestConnected()
    stats.guestDisconnected()
    assertEquals(1, stats.getCurrentGuestsCount())
    stats.guestDisconnected()
    stats.guestDisconnected()
    assertEquals(0, stats.getCurrentGuestsCount())
    assertEquals(2, stats.getTotalGuestsCount())
  }

  @Test
  fun followMeKnowsWhoFollowsWhom() {
    val manager = FollowMeManager.getInstance(project)
    val guest = ClientId("guest")
    // The host's local id is the follower and the guest the followed, so the host follows the
    // guest without full sync; unregistering by the follower's id ends it.
    manager.registerFollower(ClientId.localId, guest)
    assertTrue(manager.isHostFollowingClient(guest))
    assertFalse(manager.isFullSyncBetween(ClientId.localId, guest))
    manager.unregisterFollower(ClientId.localId)
    assertFalse(manager.isHostFollowingClient(guest))
  }
}
