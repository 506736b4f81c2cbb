// Example for 003_plugin and 004_common: does the host's part (a project, users, sessions, tool windows)
// and runs each job. Arguments: a guest's name, the tool window the guest has active, where the call runs (ide or
// browser), what the owner lets the guest do when editing (e.g. read-only).
package example

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.following.CodeWithMeEditorMarkService
import com.intellij.cwm.plugin.common.telephony.TelephonyManager
import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.connection.PermissionsController
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.permissions.ClientPermissionModel
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.users.BackendUserManager
import com.intellij.cwm.plugin.users.ServerNotifyUpdate
import com.intellij.cwm.plugin.vcs.HostVcsAppSettings
import com.intellij.cwm.plugin.vcs.UserIcon
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.ClientServices
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.ex.LineStatusMarkers
import com.intellij.openapi.vcs.impl.ActiveChangeListTrackerImpl
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.testFramework.LightVirtualFile
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.document.BackendDocumentHost
import kotlinx.coroutines.runBlocking
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.border.MatteBorder

fun main(args: Array<String>) {
  val guestName = args.getOrElse(0) { "Guest" }
  val toolWindowId = args.getOrElse(1) { "Project" }
  val callInBrowser = args.getOrElse(2) { "ide" } == "browser"
  val editing = args.getOrElse(3) { "read-only" }
  val project = HostProject("collab", System.getProperty("user.dir"))
  run004(project, guestName, toolWindowId, callInBrowser)
  run003(project, guestName, editing)
  System.exit(0)
}

private fun run004(project: Project, guestName: String, toolWindowId: String, callInBrowser: Boolean) {
  // 004: classes that stop at their packed string tables (nothing in the parts calls them: the host loads them by name)
  for (name in listOf("com.intellij.cwm.plugin.common.ui.AccessNotification", "com.intellij.cwm.plugin.common.control.RdNewUiUserCircle")) {
    println("$name: " + stopsAt(name))
  }

  // 004: a call starts; the user joins it, then clicks join again
  val telephony = TelephonyManager.getInstance(project)
  telephony.callStarted.set(true)
  runBlocking { telephony.joinCall(callInBrowser) }
  val call = telephony.session
  println("joined the call: ${call?.conferenceJoined?.value}, still joining: ${call?.joiningCall?.value}, " +
          "call window open: ${telephony.callWindowOpen.value}, can join: ${telephony.canJoinCall()}")
  runBlocking { telephony.joinCall(callInBrowser) }
  println("join clicked again: call window open: ${telephony.callWindowOpen.value}")

  // 004: the mark service follows the lead's tool window
  val users = UserManager.getInstance(project)
  val guest = RdUserModel("guest", guestName, 1)
  users.users.add(RdUserModel("host", "Host"))
  users.users.add(guest)
  val window = ToolWindowManager.getInstance(project).registerToolWindow(toolWindowId)
  CWMUserFocusHost.getInstance(project).leadActiveToolWindowId = toolWindowId
  CodeWithMeEditorMarkService.getInstance(project)
  users.lead.set(guest)
  val frame = window.component.parent as JComponent
  for (i in 1..100) if (frame.border == null) Thread.sleep(20)
  val pane = (frame.components.last() as JComponent).components.map { it as JLabel }
  println("following $guestName: tool window '$toolWindowId' visible = ${window.isVisible}; " +
          "marked with ${(frame.border as? MatteBorder)?.matteColor}; pane: '${pane[0].text}'")
  users.lead.set(null)
  println("stopped following: mark ${frame.border}; pane: '${pane[1].text}'")
  pane[1].mouseListeners.forEach { it.mouseClicked(MouseEvent(pane[1], MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false)) }
  println("resume clicked: following ${users.lead.value?.name}; pane: '${pane[0].text}'")
  users.lead.set(null)
}

private fun stopsAt(className: String): String =
  runCatching { Class.forName(className) }.fold({ "loaded" }, { "${it.javaClass.simpleName} (cause ${it.cause})" })

private fun run003(project: Project, guestName: String, editing: String) {
  val guestId = ClientId(guestName)

  // The licence check (nothing in the parts asks it: the host loads its classes by name; no licence passes)
  println("licence stamp from the facade: ${LicensingFacade.getInstance().getConfirmationStamp("any")}")
  for (name in listOf("com.intellij.cwm.plugin.connection.LicenseChecker", "com.intellij.cwm.plugin.connection.LicenseVerifier")) {
    println("$name: " + stopsAt(name))
  }

  // The connection service (its string table is unpacked when the class loads; it is empty)
  println("ConnectionService: " + runCatching { com.intellij.cwm.plugin.connection.ConnectionService.getInstance(project) }
    .fold({ "made" }, { "${it.javaClass.simpleName} (cause ${it.cause})" }))

  // The guests' connection statistics, made by the host (plugin.xml, per client) as a guest's project session opens
  val openingSession = object : ClientProjectSession {
    override val clientId = guestId
    override fun getProject(): Project = project
  }
  for ((name, made) in ClientServices.preload(openingSession).filterKeys { it.startsWith("com.intellij.cwm.plugin") }) {
    println("as $guestName's session opens, $name: " + made.fold({ "made" }, { "${it.javaClass.simpleName} (cause ${it.cause})" }))
  }

  // The project activity registered for project open
  for (entry in com.intellij.ide.plugins.PluginRegistry.byName("com.intellij.postStartupActivity").filter { it.implementation().startsWith("com.intellij.cwm.plugin") }) {
    println("on project open, ${entry.implementation()}: " + runCatching { com.intellij.ide.plugins.PluginRegistry.instantiate(com.intellij.ide.plugins.PluginRegistry.loadClass(entry.implementation())) }
      .fold({ "made" }, { "${it.javaClass.simpleName} (cause ${it.cause})" }))
  }

  // The host makes the session's controller as the guest's session starts; the owner changes the guest's permissions
  val guestSession = object : ClientProjectSession {
    override val clientId = guestId
    override fun getProject(): Project = project
  }
  ClientSessionsManager.addSession(guestSession)
  val controller = PermissionsController.getInstance(project)
  CwmSharedPermissionManager.getInstance(project).setClientPermissionModel(guestSession, ClientPermissionModel(mapOf("editing" to editing)))
  println("the session's controller holds for $guestName: ${controller.getPermissions(guestId)}")
  ClientSessionsManager.removeSession(guestSession)

  // The guest's client joins: the host registers its user with the follow-me manager and lists it in the session
  val connected = Property(false)
  val user = RdUserModel(guestName, guestName, 3)
  FollowMeManager.getInstance(project).registerUser(guestId, user, connected, LifetimeDefinition())
  val sessionUsers = BackendUserManager.getInstance(project).users
  sessionUsers.add(ConnectableUser(user))
  connected.set(true)
  println("$guestName joined; connected = ${sessionUsers[0].connected.value}")
  sessionUsers[0] = ConnectableUser(user)
  println("$guestName changed; connected = ${sessionUsers[0].connected.value}")

  // ServerNotifyUpdate tells the guest's project session which document the guest has active (nothing in the
  // parts queues this update; the example makes it and runs it, as the host's update queue would run it)
  val appSession = ClientAppSession(guestId)
  val projectSession = object : ClientProjectSession {
    override val clientId = guestId
    override fun getProject(): Project = project
  }
  appSession.projectSessions.add(projectSession)
  ClientSessionsManager.addSession(appSession)
  val document = Document { "text" }
  BackendDocumentHost.getInstance(appSession).addSynchronizer(document, RdDocumentId("${project.basePath}/Main.kt"))
  ServerNotifyUpdate(guestId, document).run()
  println("active clients: ${projectSession.protocolModel.cwmActiveClientsModel.activeClients}")
  ClientSessionsManager.removeSession(appSession)   // the application-level session leaves the one list of the stand-in

  // Following. A guest follows the lead; the lead selects a diff; the diff listener opens it for the follower
  val lead = ClientId("lead")
  for (id in listOf(lead, guestId)) ClientSessionsManager.addSession(object : ClientProjectSession {
    override val clientId = id
    override fun getProject(): Project = project
  })
  FollowMeManager.getInstance(project).registerFollower(guestId, lead)
  val diff = object : com.intellij.diff.editor.DiffVirtualFile("Diff of Main.kt") {}
  val diffEditor = object : com.intellij.openapi.fileEditor.FileEditor {
    override fun getFile(): com.intellij.openapi.vfs.VirtualFile = diff
  }
  val provider = object : com.intellij.openapi.fileEditor.FileEditorProvider {
    override val editorTypeId = "diff"
    override fun createEditor(project: Project, file: com.intellij.openapi.vfs.VirtualFile) = diffEditor
  }
  val selection = com.intellij.openapi.fileEditor.FileEditorManagerEvent(com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project), null,
                                                                          com.intellij.openapi.fileEditor.ex.FileEditorWithProvider(diffEditor, provider))
  ClientId.withClientId(lead) {
    project.messageBus.syncPublisher(com.intellij.openapi.fileEditor.FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(selection)
  }
  println("opened for followers (client:file): ${project.getService(com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl::class.java).openRequests}")
  // nothing in the part makes an editor synchronizer or asks the user operations: the host loads their classes by name
  for (name in listOf("com.intellij.cwm.plugin.following.EditorFollowMeSynchronizer", "com.intellij.cwm.plugin.following.BackendUserOperations")) {
    println("$name: " + stopsAt(name))
  }

  // VCS
  val tracker = project.getService(ActiveChangeListTrackerImpl::class.java)
  val ownerSession = ClientSessionsUtil.session
  ClientSessionsUtil.session = appSession
  val listId = ClientId.withClientId(guestId) { tracker.getActiveChangeListId() }
  println("$guestName's changes go to: ${ChangeListManager.getInstance(project).changeLists.firstOrNull { it.id == listId }?.name}")
  ClientSessionsUtil.session = ownerSession
  val toggle = ActionManager.getInstance().getAction("CWM.ToggleCreateChangeListForGuestChanges")
  val event = AnActionEvent.createFromDataContext("", Presentation(), DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
  toggle.update(event)
  toggle.actionPerformed(event)
  println("toggle shown to the owner: ${event.presentation.isEnabledAndVisible}; guest change lists now: ${HostVcsAppSettings.getInstance().createChangeListsForGuestChanges}")
  // the guest changes Main.kt; the gutter beside its changed lines
  val file = LightVirtualFile("Main.kt")
  ClientSessionsUtil.session = appSession
  ClientId.withClientId(guestId) { tracker.getActiveChangeListId(file) }
  ClientSessionsUtil.session = ownerSession
  val icon = LineStatusMarkers.iconFor(project, file) as UserIcon
  println("gutter beside $guestName's changed lines: ${icon.userName.take(1)} on ${icon.background}")

  sessionUsers.removeAt(0)
  println("$guestName left; users = ${sessionUsers.size}")
}
