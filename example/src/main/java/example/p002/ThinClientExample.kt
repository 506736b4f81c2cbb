// Example for 002_com (thin client): does the host's part for each job in the build and prints what
// comes back. Arguments: a host URI, an exit code, a PIN.
package example

import com.intellij.ide.SaveAndSyncHandler
import com.intellij.ide.SaveAndSyncHandlerListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.FrontendAppSessions
import com.jetbrains.thinclient.connection2.ConnectionFlow
import com.jetbrains.thinclient.exitmapping.ConnectionManager
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.CoroutineLauncher
import com.jetbrains.thinclient.session.PinProvider
import com.jetbrains.thinclient.session.PinSendTask
import com.jetbrains.thinclient.ui.GuestNotifications
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.URI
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
  val session = ClientAppSession("guest")
  FrontendAppSessions.current = session
  val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(SaveAndSyncHandlerListener.TOPIC)
  publisher.beforeRefresh()
  publisher.beforeSave(SaveAndSyncHandler.SaveTask(forceSavingAllSettings = true), false)
  SwingUtilities.invokeAndWait {}
  println("requests sent to the backend: " + FrontendAsyncRequestExecutor.getInstance(session).sent.map { it.javaClass.simpleName })
  System.exit(0)
}
