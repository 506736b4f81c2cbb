// Example for 012_rdserver (the slice in the build so far): the highlighter diff that the backend
// sends to a client, and the session filter of its port listener.
// Arguments: old ranges, new ranges (start-end:key, comma-separated), a registered session, a session to check,
// ports for the port forwarding tab (number + r/d/e for reversed/direct/exposed), a setting key=value, a port to listen on,
// a diff tab name, a product code for the licence requests.
// e.g.: "0-5:KW,10-12:STR" "0-5:KW,10-12:NUM,20-22:KW" s1 s2 8080r,3000d,9000e editor.font=Mono 5990 "Changes in the working tree of the project" XX
package example

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rdserver.daemon.syntax.THighlighterIterator
import com.jetbrains.rdserver.daemon.syntax.calculateDiff
import com.jetbrains.rdserver.net.ConnectionRegistry
import com.intellij.codeWithMe.ClientId
import com.intellij.ide.impl.ProjectUtilService
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.projectViewModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocolModel
import com.intellij.openapi.client.ClientAppSession
import com.intellij.platform.settings.SettingDescriptor
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType
import com.jetbrains.rd.platform.codeWithMe.settings.RdSettingsStorageService
import com.jetbrains.rdserver.net.PortListener
import com.jetbrains.rdserver.portForwarding.remoteDev.ui.ForwardedPortUiKind
import com.jetbrains.rdserver.portForwarding.remoteDev.ui.PortForwardingTabState
import portForwarding.remoteDev.ui.ForwardedPortUiData
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.requests.DiffRequest
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandEvent
import com.intellij.openapi.command.CommandListener
import com.intellij.remoteDev.tests.DistributedTestBridge
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.JbaAuthDataModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.jba.BackendJbaInfoModelHost
import com.jetbrains.rdserver.requests.BackendClientOperationListener
import com.jetbrains.rdserver.vcs.BackendDiffFileEditorNavigatable
import com.jetbrains.rdserver.vcs.DiffRequestRemoteEditor
import com.jetbrains.rdserver.vcs.createDiffNavigatable
import com.jetbrains.rdserver.vcs.getDiffEditorTabName
import com.intellij.openapi.components.ClientServices
import kotlinx.coroutines.runBlocking
import java.net.Socket
import java.net.SocketTimeoutException

private class Ranges(text: String) : THighlighterIterator<String> {
  private val items = text.split(',').filter { it.isNotBlank() }
  private var index = 0
  override val current get() = items[index]
  override val start get() = current.substringBefore('-').toInt()
  override val end get() = current.substringAfter('-').substringBefore(':').toInt()
  override val textAttributesKeys get() = arrayOf(TextAttributesKey.createTextAttributesKey(current.substringAfter(':')))
  override fun atEnd() = index >= items.size
  override fun advance() { index++ }
  override fun dispose() {}
}

fun main(args: Array<String>) {
  if (args.firstOrNull() in setOf("editors", "toolwindows", "projectview", "popups", "converters", "files", "run", "exit", "ui")) return uiJobs(args.drop(1).let { if (args[0] == "ui") arrayOf("all") else arrayOf(args[0]) + it })
  val (removed, added) = calculateDiff(Ranges(args.getOrElse(0) { "0-5:KW,10-12:STR" }), Ranges(args.getOrElse(1) { "0-5:KW,10-12:NUM,20-22:KW" }))
  println("calculateDiff: removed $removed, added $added")

  // BackendProjectUtilService (plugin.xml project service): focusing for a guest goes to its client, otherwise local.
  val project = HostProject("example", "/tmp/example")
  val guest = ClientId(args.getOrElse(2) { "s1" })
  val session = object : ClientProjectSession { override fun getProject() = project }
  ClientSessionsManager.register(project, guest, session)
  session.protocolModel.projectViewModel.focusProjectWindow.advise(Lifetime.Eternal) { println("client ${guest.value} asked to focus its window (steal focus: $it)") }
  val utils = project.service<ProjectUtilService>()
  ClientId.withClientId(guest) { utils.focusProjectWindow(true) }
  utils.focusProjectWindow(false)
  println("local focus requests: ${utils.localFocusRequests}")

  portForwardingSettingsAndListener(args, guest)
  vcsRequestsAndTheRest(args, project, session, guest)
}

/** Port forwarding tab and manager, per-client settings, port listener. */
private fun portForwardingSettingsAndListener(args: Array<String>, guest: ClientId) {
  // The tab's state sorts the client's ports by kind; the manager and the tab's updater stop at their tables.
  val state = PortForwardingTabState()
  for (spec in args.getOrElse(4) { "8080r,3000d,9000e" }.split(',').filter { it.isNotBlank() }) {
    val number = spec.dropLast(1).toInt()
    val configuration = when (spec.last()) {
      'r' -> PortConfiguration.TcpForwarding(TcpForwardingType.PerClientReversed)
      'e' -> PortConfiguration.UrlExposure("http://localhost:$number")
      else -> PortConfiguration.TcpForwarding(TcpForwardingType.PerClient)
    }
    val port = object : ForwardedPort {
      override val portNumber = number
      override val labels = emptySet<String>()
      override val configuration = configuration
    }
    state.addForwardedPort(ForwardedPortUiData(Lifetime.Eternal, ForwardedPortUiKind.Reversed.toForwardedPortUiKind(configuration), port))
  }
  println("port forwarding tab: reversed ${state.reverseForwardPorts.map { it.forwardPortProperty.value }}, " +
          "direct ${state.directForwardPorts.map { it.forwardPortProperty.value }}, exposed ${state.exposedPorts.map { it.forwardPortProperty.value }}")
  println("port forwarding tab: removed ${state.removeForwardedPortAt(0)?.forwardPortProperty?.value}, left ${state.allForwardedPorts.map { it.forwardPortProperty.value }}")
  // nothing in the part makes the tab's updater or extends the abstract manager: the host loads their classes by name
  for (name in listOf("remoteDev.ui.PortForwardingTabStateUpdater", "internal.PortForwardingManagerImpl")) {
    try {
      Class.forName("com.jetbrains.rdserver.portForwarding.$name")
    }
    catch (t: Throwable) {
      stopAtTable(name.substringAfterLast('.'), t)
    }
  }

  // The client's settings storage (plugin.xml, one per client session) is asked to store a value.
  val (key, value) = args.getOrElse(5) { "editor.font=Mono" }.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
  try {
    val storage = ClientAppSession(guest).service<RdSettingsStorageService>()
    println("settings: stored $key=$value: ${storage.setItem(SettingDescriptor<String>(key, "ide"), value)}")
  }
  catch (t: Throwable) {
    stopAtTable("BackendPerClientSettingsStorageService", t)
  }

  // The port listener (a light service) is asked to listen on the given loopback port; its accept loop keeps
  // a client whose first line is a registered session (SessionFilter) and closes the others.
  val registry = ConnectionRegistry().apply { register(args.getOrElse(2) { "s1" }) }
  try {
    val (address, port) = service<PortListener>().listen(Lifetime.Eternal, registry, port = com.jetbrains.rdserver.net.FixedPort(args.getOrElse(6) { "5990" }.toInt()))
    println("PortListener: listening on $address:$port")
    for (session in listOf(args.getOrElse(2) { "s1" }, args.getOrElse(3) { "s2" })) Socket(address, port).use {
      it.soTimeout = 500
      it.getOutputStream().write("$session\n".toByteArray())
      println("SessionFilter($session): ${try { it.getInputStream().read() != -1 } catch (_: SocketTimeoutException) { true }}")
    }
  }
  catch (t: Throwable) {
    stopAtTable("PortListener (and the SessionFilter of its accept loop)", t)
  }
}

internal fun stopAtTable(job: String, t: Throwable) =
  println("$job: stops in a static initializer at its packed string table (${generateSequence(t) { it.cause }.last()})")

/** Diff tabs, patch-engine listeners, Ctrl+click, CEF, account, distributed tests. */
private fun vcsRequestsAndTheRest(args: Array<String>, project: HostProject, session: ClientProjectSession, guest: ClientId) {
  // A client's diff tab gives a navigatable with its request index and viewer state; long tab names are cut.
  val tabName = args.getOrElse(7) { "Changes in the working tree of the project" }
  val file = ChainDiffVirtualFile(SimpleDiffRequestChain(DiffRequest(tabName)), tabName)
  val chainModel = DiffRequestChainModel().apply {
    index.set(1)
    viewer.set(TwoSideDiffViewerModel().apply { state.set(TwoSideState(1, 42)) })
  }
  val navigatable = createDiffNavigatable(project, file, DiffRequestRemoteEditor(file, DiffRequestRemoteEditor.Handler(chainModel)))
    as BackendDiffFileEditorNavigatable
  println("diff navigatable: request ${navigatable.index}, state ${navigatable.state}; tab name '${getDiffEditorTabName(tabName)}'")
  // the patch-engine listeners (plugin.xml application listeners) hear a command and a client's operation
  val bus = ApplicationManager.getApplication().messageBus
  try {
    bus.syncPublisher(CommandListener.TOPIC).commandStarted(CommandEvent(project, "Typing"))
  }
  catch (t: Throwable) {
    stopAtTable("PatchEngineCommandListener", t)
  }
  try {
    bus.syncPublisher(BackendClientOperationListener.TOPIC).beforeClientOperation(ClientAppSession(guest), "Paste")
  }
  catch (t: Throwable) {
    stopAtTable("PatchEngineBackendClientOperationListener", t)
  }

  // The Ctrl+click host of the client's project session (plugin.xml, preloaded as the session opens).
  ClientServices.preload(session).filterKeys { it.startsWith("com.jetbrains.rdserver") }.forEach { (name, made) ->
    made.onFailure { stopAtTable(name.substringAfterLast('.'), it) }
  }

  // The CEF resource handler (nothing in the part makes one: its class is loaded), the client's account (licences
  // stay refused) and the distributed test bridge.
  try {
    Class.forName("com.jetbrains.rdserver.cef.BackendDefaultCefResourceHandler")
  }
  catch (t: Throwable) {
    stopAtTable("BackendDefaultCefResourceHandler", t)
  }
  val appSession = ClientAppSession(guest)
  appSession.protocol.jbaInfoModel.jbaAuthData.set(JbaAuthDataModel(JbaUserModel("1", guest.value, "${guest.value}@example.org", guest.value), "id-token"))
  val jba = appSession.service<BackendJbaInfoModelHost>()
  val productCode = args.getOrElse(8) { "XX" }
  runBlocking {
    println("account: user ${jba.userData.value?.loginName()}, login ${jba.performLogin(JBAccountInfoService.LoginMode.AUTO)}")
    println("licences for $productCode: ${jba.getAvailableLicenses(productCode).javaClass.simpleName}; trial: ${jba.issueTrialLicense(productCode, listOf("consent"))}")
  }
  try {
    runBlocking { service<DistributedTestBridge>().syncProtocolEvents() }
  }
  catch (t: Throwable) {
    stopAtTable("BackendDistributedTestBridge", t)
  }
  // the lux classes: a window a client draws, the binder of its client controls, its flush-aware alarm (nothing in the
  // part makes an adapter, asks the binder or starts the alarm: the host loads their classes by name)
  for (name in listOf("adapter.LuxComponentAdapter", "local.LuxBackendLocalBeControlBinder", "util.LuxFlushAwareAlarm")) {
    try {
      Class.forName("com.jetbrains.rdserver.lux.$name")
    }
    catch (t: Throwable) {
      stopAtTable(name.substringAfter('.'), t)
    }
  }
}
