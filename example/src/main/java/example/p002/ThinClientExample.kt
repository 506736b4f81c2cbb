@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Example for 002_com (thin client): does the host's part for each job in the build and prints what
// comes back. Arguments: a host URI, an exit code, a PIN, a hint text.
package example

import com.intellij.ide.SaveAndSyncHandler
import com.intellij.ide.SaveAndSyncHandlerListener
import com.intellij.ide.plugins.PluginRegistry
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.platform.settings.SettingDescriptor
import com.jetbrains.rd.ide.model.SettingsModel
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService.RemoteSettingInfo
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService.RemoteSettingInfo.Direction
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.settings.FrontendSettingsStorageService
import com.jetbrains.codeWithMe.model.syncedSettingsModel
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
  println("guest connector of $host: " + stop(runCatching { com.jetbrains.thinclient.connection.CodeWithMeGuestConnector(host) }))
  println("client connector: " + stop(runCatching { Class.forName("com.jetbrains.thinclient.session.ClientConnector") }))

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
  // Settings: data-sharing consent goes to the backend at project start (registered activity) and on change (listener).
  val project = com.intellij.ide.plugins.HostProject("demo", "/tmp/demo")
  com.jetbrains.rdclient.services.IdeBackend.getInstance(project).protocol.syncedSettingsModel.dataSharingEnabled
    .advise(com.jetbrains.rd.util.lifetime.Lifetime.Eternal) { println("data sharing sent to backend: $it") }
  com.intellij.internal.statistic.persistence.UsageStatisticsPersistenceComponent.getInstance().allowed = true
  runBlocking {
    // the thin client's own activities: this classpath also holds other parts' registrations
    for (e in PluginRegistry.byName("com.intellij.postStartupActivity").filter { it.implementation().startsWith("com.jetbrains.thinclient.") })
      (PluginRegistry.instantiate(PluginRegistry.loadClass(e.implementation())) as com.intellij.openapi.startup.ProjectActivity).execute(project)
  }

  // Keep the session: the connector reaches a host on loopback; the reconnect loop stops at its packed string table.
  ServerSocket(0).use { server ->
    val target = com.jetbrains.thinclient.session.ConnectionSettings(URI("tcp://127.0.0.1:${server.localPort}"))
    val config = object : com.jetbrains.thinclient.session.ClientConfig { override fun forwardPin(pin: ByteArray) {} }
    val lifetime = com.jetbrains.rd.util.lifetime.LifetimeDefinition()
    val clientHost = runBlocking { com.jetbrains.thinclient.session.ThinClientConnector(lifetime, com.jetbrains.thinclient.session.ClientSettings("guest"), config).connect(target) }
    println("thin client connected to ${clientHost.target.connectionTarget()}")
    lifetime.terminate()
    println("reconnect loop: " + stop(runCatching { com.jetbrains.thinclient.session.ReconnectLoop(target, com.jetbrains.thinclient.session.ClientSettings("guest"), config) {} }))
  }

  // Files, project view, docs, popups.
  val viewModel = com.jetbrains.codeWithMe.model.RdProjectViewModel()
  viewModel.items[1] = com.jetbrains.codeWithMe.model.RdProjectViewItem(com.jetbrains.codeWithMe.model.RdProjectViewItemDescriptor(
    "/demo/src", listOf(com.jetbrains.codeWithMe.model.RdProjectViewPresentationPart("src", null, com.jetbrains.rd.ide.model.RdTextAttributesModel())), fileStatus = "MODIFIED"))
  val node = com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode(com.jetbrains.thinclient.projectView.ThinClientProjectViewPaneBinding(project, viewModel), 1)
  println("project view node: ${node.getName()} (${node.getFileStatus().id}), file ${node.getVirtualFile()?.name}")
  println("virtual file: " + stop(runCatching { com.jetbrains.thinclient.fs.ThinClientVirtualFile(com.jetbrains.thinclient.fs.ThinClientVirtualFileSystem(), com.jetbrains.rd.ide.model.RdFileId(1)) }))
  println("documentation target: " + stop(runCatching {
    com.jetbrains.thinclient.quickDoc.ThinClientDocumentationTarget(com.jetbrains.thinclient.quickDoc.ThinClientEditorDocumentationTargetProvider(project), com.jetbrains.rd.ide.model.TextControlId("doc", "ed"), 0)
  }))
  val hint = com.jetbrains.rd.ide.model.BeHint(com.jetbrains.ide.model.uiautomation.BeLabel().apply { text.set(args.getOrElse(3) { "hint from the host" }) },
    com.jetbrains.rd.ide.model.BeHintSettings(java.util.EnumSet.of(com.jetbrains.rd.ide.model.BeHintDisplayFlags.HideByEscape), 0))
  hint.context.set(com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext(10, 20))
  com.jetbrains.thinclient.ui.popups.BeHintViewBuilder(hint, com.jetbrains.rd.util.lifetime.LifetimeDefinition()).show()
  val shown = com.intellij.codeInsight.hint.HintManagerImpl.getInstanceImpl().shown.last()
  println("hint shown: '${(shown.component as javax.swing.JLabel).text}' at ${(shown.where as com.intellij.ui.awt.RelativePoint).point}, flags ${shown.flags}")

  // Actions and options: the registered interceptor and patcher stop at their packed string tables.
  println("action interceptor: " + stop(runCatching { ApplicationManager.getApplication().getService(com.intellij.openapi.actionSystem.ActionUpdaterInterceptor::class.java) }))
  println("configurables patcher: " + stop(runCatching {
    com.intellij.openapi.extensions.ExtensionPointName<com.intellij.ide.actions.ConfigurablesPatcher>("com.intellij.configurablesPatcher").extensionList }))

  // Unattended-host control centre: the peer's graphics devices; the host label dropdown stops at its packed string table.
  val remote = com.jetbrains.codeWithMe.model.RemoteControlSession()
  remote.updateGraphicsDevices.advise(com.jetbrains.rd.util.lifetime.Lifetime.Eternal) { println("graphics devices: ${it.map { d -> "${d.id} ${d.width}x${d.height}" }}") }
  com.jetbrains.thinclient.unattendedHost.fireGraphicsDevices(remote, listOf(com.jetbrains.codeWithMe.model.RemoteGraphicsDeviceModel("screen0", 1920, 1080)))
  println("host label: " + stop(runCatching {
    com.jetbrains.thinclient.unattendedHost.controlCenter.ui.HostLabelDropdown(com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction(), "MainToolbar", com.intellij.openapi.actionSystem.Presentation())
  }))
  System.exit(0)
}

/** A class whose static initializer reads its packed string table cannot load: say so. */
private fun stop(result: Result<*>): String =
  result.exceptionOrNull()?.let { "stops at its packed string table (${it.javaClass.simpleName}: ${it.cause})" } ?: "ran"
