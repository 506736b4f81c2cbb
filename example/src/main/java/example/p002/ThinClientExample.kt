// Example for 002_com (thin client): does the host's part for each job in the build and prints what
// comes back. Arguments: a host URI, an exit code, a PIN.
package example

import com.intellij.ide.SaveAndSyncHandler
import com.intellij.ide.SaveAndSyncHandlerListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.platform.settings.SettingDescriptor
import com.jetbrains.rd.ide.model.SettingsModel
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService.RemoteSettingInfo
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService.RemoteSettingInfo.Direction
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.settings.FrontendSettingsStorageService
import com.jetbrains.thinclient.FrontendAppSessions
import com.jetbrains.thinclient.connection.ConnectionInfo
import com.jetbrains.thinclient.connection.ProtocolConnector
import com.jetbrains.thinclient.connection2.ConnectRequest
import com.jetbrains.thinclient.connection2.ConnectionFlow
import com.jetbrains.thinclient.exitmapping.ConnectionManager
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler
import com.jetbrains.thinclient.session.ConnectionManager as SessionConnectionManager
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.CoroutineLauncher
import com.jetbrains.thinclient.session.PinProvider
import com.jetbrains.thinclient.session.PinSendTask
import com.jetbrains.thinclient.ui.GuestNotifications
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread
import javax.swing.SwingUtilities

fun main(args: Array<String>) {
  val host = URI(args.getOrElse(0) { "tcp://127.0.0.1:5990" })
  val exitCode = args.getOrElse(1) { "12" }.toInt()
  val pin = args.getOrElse(2) { "1234" }

  // Connect: a PIN typed by the user reaches the connection that waits for it.
  runBlocking {
    val provider = PinProvider()
    CoroutineLauncher.launch(this, PinSendTask(provider, pin.toByteArray()))
    println("pin forwarded: " + String(provider.receive()))
  }

  // Connect: the protocol connector reaches a host on loopback; the host closes, the attempt fails.
  ServerSocket(0).use { server ->
    thread { server.accept().close() }
    val target = URI("tcp://127.0.0.1:${server.localPort}")
    val flow = MutableStateFlow<ConnectionInfo>(object : ConnectionInfo { override val uri = target })
    val failure = runCatching {
      runBlocking { ProtocolConnector.connect(flow, false) { data, _ -> println("connected: session ${data.getConnectionInfo().getSessionId()}") } }
    }.exceptionOrNull()
    println("connection ended: $failure")
  }
  // The guest connection itself stops at its packed string table.
  val joined = runCatching { runBlocking { SessionConnectionManager.connect(ConnectRequest("guest", host)) } }
  println("join $host: ${joined.getOrNull() ?: joined.exceptionOrNull()}")

  // Keep the session: the exit code picks a dialog; its retry reconnects.
  val manager = ConnectionManager { println("reconnect requested (code $it)") }
  val reason = manager.exitReason(exitCode)
  manager.showExitDialog(reason, "session ended") { manager.reconnect(exitCode) }
  println("exit code $exitCode -> $reason; dialogs: ${GuestNotifications.shown}")
  GuestNotifications.exitDialogs.lastOrNull()?.second?.invoke()

  // Link to the launcher: the link loop follows the connection settings it is given.
  runBlocking {
    val handler = GatewayLinkHandler(System.getProperty("user.name"))
    val settings = MutableStateFlow<ConnectionSettings?>(null)
    val flow = ConnectionFlow()
    val loop = launch { handler.runConnectionLoop(settings, flow) }
    settings.value = ConnectionSettings(host)
    println("link loop started connection #${flow.connections.first { it > 0 }} to ${settings.value?.uri}")
    handler.close()
    loop.join()
  }

  // Documents: save-all and refresh go to the backend through the registered listener.
  val session = ClientAppSession(com.intellij.codeWithMe.ClientId("guest"))
  FrontendAppSessions.current = session
  val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(SaveAndSyncHandlerListener.TOPIC)
  publisher.beforeRefresh()
  publisher.beforeSave(SaveAndSyncHandler.SaveTask(forceSavingAllSettings = true), false)
  SwingUtilities.invokeAndWait {}
  println("requests sent to the backend: " + FrontendAsyncRequestExecutor.getInstance(session).sent.map { it.javaClass.simpleName })

  // Settings: the frontend settings service stores values; only syncing keys reach the backend.
  val storage = ApplicationManager.getApplication().getService(FrontendSettingsStorageService::class.java)
  val model = SettingsModel()
  runBlocking { storage.bindWithModel(model) }
  storage.setValue(SettingDescriptor<String>("editor.font", "ide"), RemoteSettingInfo(Direction.OnlyFromFrontend, false), "Mono")
  storage.setValue(SettingDescriptor<String>("window.layout", "ide"), RemoteSettingInfo(Direction.DoNotSynchronize, false), "wide")
  println("settings stored: editor.font=${storage.getValue(SettingDescriptor<String>("editor.font", "ide"))}; sent to backend: ${model.lowPriorityProtocolStorage}")
  System.exit(0)
}
