/*
 * Drives the unattended host from outside, through Main.main and through the registered starter's
 * second command line. Each launch is expected to throw a LinkageError, which
 * assertStopsAtEmptyTable traces. Each test then checks that the manager state, the restart
 * arguments, ProbeStarter.calls and CommandLineProcessor.received stayed untouched. Other tests
 * call CustomInstallPathHelper, ExitApplicationLambda, toBooleanWithNumerics and
 * remoteDevDirectLink directly. ProbeStarter and CustomInstallPathHelper keep their state in
 * objects shared across tests, so the helper is reset in a finally block.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CommandLineProcessor
import com.intellij.ide.plugins.HostApplication
import com.intellij.idea.IdeStarter
import com.intellij.idea.Main
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.platform.ide.bootstrap.ApplicationLoader
import com.intellij.util.Restarter
import com.jetbrains.rdserver.network.FixedPort
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.net.InetAddress
import java.nio.file.Files
import java.nio.file.Path

/** A classic starter the unattended starter could delegate to. */
class ProbeStarter : ApplicationStarter {
  override val requiredModality: Int get() = ApplicationStarter.NOT_IN_EDT
  override fun main(args: List<String>) {
    calls += args
  }

  companion object {
    /**
     * Held by the companion and never cleared, so calls from any test in the same JVM would stay
     * here.
     */
    val calls = mutableListOf<List<String>>()
  }
}

class UnattendedHostTest {
  // The packed string table of UnattendedStarterUtil (and of ProcessExternalCommandLine2) is empty:
  // its static initializer throws, first as ExceptionInInitializerError, then as NoClassDefFoundError.
  private fun assertStopsAtEmptyTable(e: LinkageError) {
    // Follows cause links until null. The type name is matched in messages too, because a later
    // NoClassDefFoundError may carry the first failure only as text.
    assertTrue(generateSequence<Throwable>(e) { it.cause }.any {
      it is StringIndexOutOfBoundsException || it.message.orEmpty().contains("StringIndexOutOfBoundsException")
    }, e.toString())
  }

  @Test
  fun startInUnattendedModeStopsInStarterUtil() {
    assertStopsAtEmptyTable(assertThrows<LinkageError> { Main.main(arrayOf("unattended", "-p", "5991", "-l", "127.0.0.1")) })
    // After the failed launch the service keeps its defaults: not unattended and no port, hence no
    // direct link.
    assertFalse(UnattendedHostManager.getInstance().isUnattendedMode())
    assertNull(UnattendedHostManager.getInstance().remoteDevDirectLink())
    assertEquals(emptyList<String>(), Restarter.getMainAppArgs())
  }

  @Test
  fun delegateStarterIsNeverReached() {
    assertStopsAtEmptyTable(assertThrows<LinkageError> { Main.main(arrayOf("unattended", "probe", "file.txt")) })
    assertEquals(emptyList<List<String>>(), ProbeStarter.calls)
    assertNull(IdeStarter.premainArgs)
  }

  @Test
  fun secondCommandLineStopsBeforeTheProcessor() {
    // The starter registered under "unattended"; !! throws if none is registered.
    val starter = ApplicationLoader.findStarter("unattended")!!
    assertTrue(starter.canProcessExternalCommandLine())
    assertStopsAtEmptyTable(assertThrows<LinkageError> {
      runBlocking { starter.processExternalCommandLine(listOf("unattended", "-p", "5991", "project"), null) }
    })
    assertTrue(CommandLineProcessor.received.isEmpty())
  }

  @Test
  fun customInstallPathGetsDistDirectoriesAndLinkToHome(@TempDir dir: Path) {
    val home = Files.createDirectories(dir.resolve("home"))
    System.setProperty("idea.home.path", home.toString())
    CustomInstallPathHelper.userProvidedDist = dir.resolve("dist/a")
    try {
      runBlocking { CustomInstallPathHelper.checkPath() }
      // The second call finds the link through its NOFOLLOW_LINKS check and leaves it alone, so
      // running twice must not fail.
      runBlocking { CustomInstallPathHelper.checkPath() }
    }
    finally {
      System.clearProperty("idea.home.path")
      CustomInstallPathHelper.userProvidedDist = null
    }
    // The link sits in dist/a and is named after the home folder, so it is dist/a/home and points
    // at home.
    assertEquals(home, Files.readSymbolicLink(dir.resolve("dist/a/home")))
  }

  @Test
  fun exitLambdaAsksApplicationToExit() {
    runBlocking { ExitApplicationLambda()() }
    assertTrue((ApplicationManager.getApplication() as HostApplication).exitRequested)
  }

  @Test
  fun dialogStartersCommandLineStopsInItsTable() {
    assertStopsAtEmptyTable(assertThrows<LinkageError> { Main.main(arrayOf("showDialog", "--next", "showDialog", "settings")) })
    assertTrue(CommandLineProcessor.received.isEmpty())
  }

  @Test
  fun booleanWithNumerics() {
    assertEquals(true, UnattendedHostManager.toBooleanWithNumerics("TRUE"))
    // Case is ignored for the words, and numbers map by zero: "0" gives false and "2" gives true.
    // Other text and null give null.
    assertEquals(false, UnattendedHostManager.toBooleanWithNumerics("0"))
    assertEquals(true, UnattendedHostManager.toBooleanWithNumerics("2"))
    assertNull(UnattendedHostManager.toBooleanWithNumerics("maybe"))
    assertNull(UnattendedHostManager.toBooleanWithNumerics(null))
  }

  @Test
  fun directLinkNeedsThePort() {
    val manager = UnattendedHostManager()
    assertNull(manager.remoteDevDirectLink())
    manager.initUnattendedMode(InetAddress.getByName("127.0.0.1"), FixedPort(5991))
    assertEquals("tcp://127.0.0.1:5991", manager.remoteDevDirectLink())
    manager.initUnattendedMode(InetAddress.getByName("::1"), FixedPort(5991))
    // InetAddress prints ::1 in full form, and the IPv6 branch wraps it in brackets before the
    // port.
    assertEquals("tcp://[0:0:0:0:0:0:0:1]:5991", manager.remoteDevDirectLink())
  }
}
