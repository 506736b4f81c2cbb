/*
 * Covers joining a session. The guest connector built from a join URI and the client connector
 * both fail as their classes initialise. The network features a lobby's SessionInfo enables are
 * checked directly. The file-level suppression lets the tests reach members whose visibility would
 * otherwise block access from this package.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jetbrains.thinclient

import com.jetbrains.thinclient.connection.enabledFeatures
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI

class ConnectTest {
  @Test
  fun `connect - the guest connector of a join link stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      com.jetbrains.thinclient.connection.CodeWithMeGuestConnector(URI("tcp://127.0.0.1:5990/s1"))
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `connect - the client connector stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      Class.forName("com.jetbrains.thinclient.session.ClientConnector", true, javaClass.classLoader)
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `session network features come from the lobby's session info, direct TCP when it names none`() {
    fun info(properties: Map<String, String>?) = com.jetbrains.codeWithMe.model.SessionInfo("c", "n", com.jetbrains.codeWithMe.model.SessionKind.Direct,
      host = com.jetbrains.codeWithMe.model.ArtifactPath("h"), target = com.jetbrains.codeWithMe.model.ArtifactPath("t"), properties = properties)
    // With null properties the features fall back to DirectTcp alone.
    assertEquals(setOf(com.jetbrains.codeWithMe.model.NetworkFeature.DirectTcp), info(null).enabledFeatures)
    // The networkFeatures value is a comma-separated list: spaces around names are dropped and the
    // unknown name is skipped, leaving only WsRelay and UserNames.
    assertEquals(setOf(com.jetbrains.codeWithMe.model.NetworkFeature.WsRelay, com.jetbrains.codeWithMe.model.NetworkFeature.UserNames),
                 info(mapOf("networkFeatures" to "WsRelay, UserNames, Unknown")).enabledFeatures)
  }
}
