// Example for 002_com (thin client): does the host's part for each job in the build and prints what
// comes back. Arguments: a host URI, an exit code, a PIN, a hint text, then options (each has a default):
// --force-save=true|false --settings=KEY=VALUE:DIRECTION,... --consent=true|false --projects=NAME,... (Default: the
// host's default project) --nodes=PATH:TEXT:STATUS,... --devices=ID:WIDTHxHEIGHT,... --ping=TEXT --latency=MILLIS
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
import com.jetbrains.thinclient.exitmapping.ConsumerRunnable
import com.jetbrains.thinclient.exitmapping.ConnectionManager
import com.jetbrains.thinclient.gatewayLink.GatewayLinkHandler
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.PinProvider
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import java.net.URI
import javax.swing.SwingUtilities

fun main(args: Array<String>) {
  val options = args.filter { it.startsWith("--") }.associate { it.removePrefix("--").substringBefore('=') to it.substringAfter('=') }
  val positional = args.filterNot { it.startsWith("--") }
  fun list(name: String, default: String) = options.getOrDefault(name, default).split(',').filter { it.isNotEmpty() }
  val host = URI(positional.getOrElse(0) { "tcp://127.0.0.1:5990" })
  val exitCode = positional.getOrElse(1) { "12" }.toInt()
  val pin = positional.getOrElse(2) { "1234" }

  // Connect: a PIN typed by the user goes through the client config that a connection takes, to the connection that waits for it.
  runBlocking {
    val pins = PinProvider()
    pins.forwarder(this).forwardPin(pin.toByteArray())
    println("pin forwarded: " + String(pins.receive()))
  }

  println("guest connector of $host: " + stop(runCatching { com.jetbrains.thinclient.connection.CodeWithMeGuestConnector(host) }))
  println("client connector: " + stop(runCatching { Class.forName("com.jetbrains.thinclient.session.ClientConnector") }))

  // Keep the session: the host reports the session's exit; the guest session controller picks its dialog, then a reconnect follows.
  val exit = runCatching {
    runBlocking {
      val attempts = object : ConsumerRunnable { override fun consumeIndex(index: Int) = println("reconnect attempt $index") }
      ConnectionManager(this, attempts).onSessionExit(exitCode, "session ended").join()
    }
  }
  println("exit code $exitCode: " + stop(exit))

  // Connect from the launcher's link: the registered link handler follows the launcher's connection settings; each new host URI
  // goes to the guest connection, whose connector keeps the session through the reconnect loop (all behind the tracker's table).
  val link = runCatching { runBlocking { ApplicationManager.getApplication().getService(GatewayLinkHandler::class.java).trackConnections(MutableStateFlow(ConnectionSettings(host))) } }
  println("launcher link to $host: " + stop(link))

  // Documents: save-all and refresh go to the backend through the registered listener.
  val session = ClientAppSession(com.intellij.codeWithMe.ClientId("guest"))
  FrontendAppSessions.current = session
  val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(SaveAndSyncHandlerListener.TOPIC)
  publisher.beforeRefresh()
  publisher.beforeSave(SaveAndSyncHandler.SaveTask(forceSavingAllSettings = options.getOrDefault("force-save", "true").toBoolean()), false)
  SwingUtilities.invokeAndWait {}
  println("requests sent to the backend: " + FrontendAsyncRequestExecutor.getInstance(session).sent.map {
    it.javaClass.simpleName + if (it is com.jetbrains.rd.ide.model.RdSaveSettingsRequest) "(all settings: ${it.forceSavingAllSettings})" else "" })

  // Settings: the frontend settings service stores values; only syncing keys reach the backend.
  val storage = ApplicationManager.getApplication().getService(FrontendSettingsStorageService::class.java)
  val model = SettingsModel()
  runBlocking { storage.bindWithModel(model) }
  val stored = list("settings", "editor.font=Mono:OnlyFromFrontend,window.layout=wide:DoNotSynchronize").map { item ->
    val key = item.substringBefore('=')
    storage.setValue(SettingDescriptor<String>(key, "ide"), RemoteSettingInfo(Direction.valueOf(item.substringAfterLast(':')), false), item.substringAfter('=').substringBeforeLast(':'))
    "$key=${storage.getValue(SettingDescriptor<String>(key, "ide"))}"
  }
  println("settings stored: $stored; sent to backend: ${model.lowPriorityProtocolStorage}")
  // Settings: data-sharing consent goes to each project's backend when the project starts (registered activity) and
  // when the user changes it (registered listener); the host's default project has no backend.
  val projectManager = com.intellij.openapi.project.ex.ProjectManagerEx.getInstanceEx()
  val projects = list("projects", "demo").map { if (it == "Default") projectManager.defaultProject else com.intellij.ide.plugins.HostProject(it, "/tmp/$it") }
  for (p in projects) com.jetbrains.rdclient.services.IdeBackend.getInstance(p).protocol.syncedSettingsModel.dataSharingEnabled
    .advise(com.jetbrains.rd.util.lifetime.Lifetime.Eternal) { println("data sharing sent to the backend of ${p.name}: $it") }
  val consent = com.intellij.internal.statistic.persistence.UsageStatisticsPersistenceComponent.getInstance()
  runBlocking {
    // the thin client's own activities: this classpath also holds other parts' registrations
    for (p in projects) for (e in PluginRegistry.byName("com.intellij.postStartupActivity").filter { it.implementation().startsWith("com.jetbrains.thinclient.") })
      (PluginRegistry.instantiate(PluginRegistry.loadClass(e.implementation())) as com.intellij.openapi.startup.ProjectActivity).execute(p)
  }
  println("open projects: " + projects.map { it.name + if (it.isDefault) " (the default project)" else "" })
  projectManager.openProjectList += projects
  consent.allowed = options.getOrDefault("consent", "true").toBoolean()
  ApplicationManager.getApplication().messageBus.syncPublisher(com.intellij.ide.gdpr.DataSharingSettingsChangeListener.TOPIC).consentWritten()
  SwingUtilities.invokeAndWait {}
  val project = projects.first()

  // Files, project view, docs, popups.
  // the backend's project-view items; the pane makes a node for each and updates it before it shows it
  val viewModel = com.jetbrains.codeWithMe.model.RdProjectViewModel()
  for ((i, item) in list("nodes", "/demo/src:src:MODIFIED").withIndex()) {
    val (path, text, status) = item.split(':')
    viewModel.items[i + 1] = com.jetbrains.codeWithMe.model.RdProjectViewItem(com.jetbrains.codeWithMe.model.RdProjectViewItemDescriptor(
      path, listOf(com.jetbrains.codeWithMe.model.RdProjectViewPresentationPart(text, null, com.jetbrains.rd.ide.model.RdTextAttributesModel())), fileStatus = status))
  }
  for (node in com.jetbrains.thinclient.projectView.ThinClientProjectViewPaneBinding(project, viewModel).nodes()) {
    val presentation = com.intellij.ide.projectView.PresentationData().also { node.update(it) }
    println("project view node: ${presentation.coloredText.joinToString("") { it.text }} (${node.getFileStatus().id}), file ${node.getVirtualFile()?.name}")
  }
  println("virtual file: " + stop(runCatching { com.jetbrains.thinclient.fs.ThinClientVirtualFile(com.jetbrains.thinclient.fs.ThinClientVirtualFileSystem(), com.jetbrains.rd.ide.model.RdFileId(1)) }))
  println("documentation target: " + stop(runCatching {
    com.jetbrains.thinclient.quickDoc.ThinClientDocumentationTarget(com.jetbrains.thinclient.quickDoc.ThinClientEditorDocumentationTargetProvider(project), com.jetbrains.rd.ide.model.TextControlId("doc", "ed"), 0)
  }))
  val hint = com.jetbrains.rd.ide.model.BeHint(com.jetbrains.ide.model.uiautomation.BeLabel().apply { text.set(positional.getOrElse(3) { "hint from the host" }) },
    com.jetbrains.rd.ide.model.BeHintSettings(java.util.EnumSet.of(com.jetbrains.rd.ide.model.BeHintDisplayFlags.HideByEscape), 0))
  hint.context.set(com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext(10, 20))
  com.jetbrains.thinclient.ui.popups.BeHintViewBuilder(hint, com.jetbrains.rd.util.lifetime.LifetimeDefinition()).show()
  val shown = com.intellij.codeInsight.hint.HintManagerImpl.getInstanceImpl().shown.last()
  println("hint shown: '${(shown.component as javax.swing.JLabel).text}' at ${(shown.where as com.intellij.ui.awt.RelativePoint).point}, flags ${shown.flags}")

  // Actions and options: the backend registers actions on the client; the registered listener hands an action to the interceptor's
  // strategy. The registered interceptor and patcher stop at their packed string tables.
  println("actions registered ${list("actions", "SaveAll")}: " + stop(runCatching {
    ApplicationManager.getApplication().messageBus.syncPublisher(com.jetbrains.rdclient.actions.cwm.FrontendActionRegistrationListener.TOPIC)
      .afterActionRegistration(list("actions", "SaveAll").map { com.jetbrains.rd.ide.model.ActionBaseModel(it) }) }))
  println("action interceptor: " + stop(runCatching { ApplicationManager.getApplication().getService(com.intellij.openapi.actionSystem.ActionUpdaterInterceptor::class.java) }))
  println("configurables patcher: " + stop(runCatching {
    com.intellij.openapi.extensions.ExtensionPointName<com.intellij.ide.actions.ConfigurablesPatcher>("com.intellij.configurablesPatcher").extensionList }))

  // Unattended-host control centre: the registered label action; the host's graphics devices go to the peer, clicking the label
  // opens the unattended host's tab with the session's ping and latency; the host label dropdown stops at its packed string table.
  val label = com.intellij.openapi.actionSystem.ActionManager.getInstance().getAction("UnattendedHostMenuLabel") as UnattendedHostMenuLabelAction
  label.remoteControl.updateGraphicsDevices.advise(com.jetbrains.rd.util.lifetime.Lifetime.Eternal) { println("graphics devices: ${it.map { d -> "${d.id} ${d.width}x${d.height}" }}") }
  label.graphicsDevicesChanged(list("devices", "screen0:1920x1080").map {
    val (id, size) = it.split(':')
    com.jetbrains.codeWithMe.model.RemoteGraphicsDeviceModel(id, size.substringBefore('x').toInt(), size.substringAfter('x').toInt())
  })
  label.ping.set(options.getOrDefault("ping", "12ms"))
  label.latency.set(com.jetbrains.thinclient.diagnostics.ThinClientNetworkLatency.Measured(options.getOrDefault("latency", "40").toLong()))
  // the click comes from the label's component, which the control centre hangs from
  val labelComponent = javax.swing.JLabel(host.host)
  SwingUtilities.invokeAndWait {
    label.actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent.createFromDataContext("MainToolbar",
      com.intellij.openapi.actionSystem.Presentation().apply { text = host.host },
      com.intellij.openapi.actionSystem.impl.SimpleDataContext.builder().add(com.intellij.openapi.actionSystem.PlatformCoreDataKeys.CONTEXT_COMPONENT, labelComponent).build()))
  }
  SwingUtilities.invokeAndWait {}
  label.controlCenter?.let { println("control centre of ${(it.rows.rows[0].second as com.jetbrains.ide.model.uiautomation.BeLabel).text.value}: ping ${it.pingLabel.text.value}, latency ${it.latencyLabel.text.value} (latency row ${it.latencyRow.visible.value}: shown in debug mode only)") }
  val resize = options.getOrDefault("resize", "true").toBoolean()
  if (resize) SwingUtilities.invokeAndWait { labelComponent.setSize(120, 24) }
  SwingUtilities.invokeAndWait {}
  println("control centre after its label was ${if (resize) "resized" else "left alone"}: ${if (label.controlCenter == null) "closed" else "open"}")
  // the main toolbar asks the registered label action for its component: the host label dropdown
  println("host label: " + stop(runCatching { label.createCustomComponent(com.intellij.openapi.actionSystem.Presentation().apply { text = host.host }, "MainToolbar") }))
  System.exit(0)
}

/** A class whose static initializer reads its packed string table cannot load: say which, or that the job ran. */
private fun stop(result: Result<*>): String = result.exceptionOrNull()?.let { e ->
  val table = (e.cause ?: e).stackTrace.firstOrNull { it.methodName == "<clinit>" }?.className?.substringAfterLast('.')?.substringBefore('$')
  "stops at ${table?.let { "$it's" } ?: "its"} packed string table (${e.javaClass.simpleName}: ${e.cause})"
} ?: "ran"
