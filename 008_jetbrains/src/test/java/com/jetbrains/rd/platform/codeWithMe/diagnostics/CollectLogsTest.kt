/*
 * Runs the registered action that collects logs and checks the zip it shows. The log folders of
 * the host and the client are set through two system properties, which the action reads when it
 * runs. The zip reaches the test through RevealFileAction's SHOWN queue. The properties are
 * cleared in the finally block so that later tests do not inherit them.
 */
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.ide.actions.RevealFileAction
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeouts
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.ConnectionConfigInternalWidgetModel
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.DirectPingDelayChangeHandler
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.DirectPingPresentation
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.IdleTimeoutPropertyInitializer
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.PingIntervalPropertyInitializer
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.UiPingDelayChangeHandler
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.WireStatsUpdater
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationEntry
import com.jetbrains.rd.platform.codeWithMe.ui.RegisteredWire
import com.jetbrains.rd.platform.codeWithMe.ui.WireStatsRegistryService
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class CollectLogsTest {
  // The registered action zips the host's logs and the client's logs and shows the zip.
  @Test
  fun collectLogsActionZipsTheLogsOfBothSides(@TempDir dir: Path) {
    // Each side gets its own folder holding one log file, so the zip entries can be told apart by
    // their folder prefix.
    val hostLogs = Files.createDirectories(dir.resolve("host"))
    val clientLogs = Files.createDirectories(dir.resolve("client"))
    Files.writeString(hostLogs.resolve("idea.log"), "host log")
    Files.writeString(clientLogs.resolve("client.log"), "client log")
    // These properties must be set before actionPerformed, because that is when the log folders
    // are looked up.
    System.setProperty("idea.log.path", hostLogs.toString())
    System.setProperty("idea.client.log.path", clientLogs.toString())
    try {
      // The action is found by its registered id and run with a data context that gives null for
      // every key.
      ActionManager.getInstance().getAction("CollectZippedLogsWithRemote")
        .actionPerformed(AnActionEvent.createFromDataContext("test", null, DataContext { null }))
      // The action may finish on another thread, so the queue is polled for up to 10 s. If no zip
      // appears, the test fails with a message.
      val zip = RevealFileAction.SHOWN.poll(10, TimeUnit.SECONDS) ?: error("no zip was shown")
      // The expected order is the host entry before the client entry, each under its side's folder
      // name.
      ZipFile(zip).use { assertEquals(listOf("host/idea.log", "client/client.log"), it.entries().toList().map { e -> e.name }) }
    }
    finally {
      System.clearProperty("idea.log.path")
      System.clearProperty("idea.client.log.path")
    }
  }
}
