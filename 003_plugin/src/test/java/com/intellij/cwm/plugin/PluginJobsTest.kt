package com.intellij.cwm.plugin

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.cwm.plugin.connection.LicenseChecker
import com.intellij.cwm.plugin.connection.LicenseVerifier
import com.intellij.cwm.plugin.connection.PermissionsChangeListener
import com.intellij.cwm.plugin.connection.PermissionsController
import com.intellij.cwm.plugin.users.ServerNotifyUpdate
import com.intellij.cwm.plugin.vcs.HostVcsAppSettings
import com.intellij.cwm.plugin.vcs.UserIcon
import com.intellij.cwm.plugin.vcs.createUserIcon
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
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.impl.ActiveChangeListTrackerImpl
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.certificates.CertificateChainValidator
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.document.BackendDocumentHost
import com.jetbrains.rdserver.permissions.SharedPermissionManagerListener
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class PluginJobsTest {
  private val project = HostProject("p", "/tmp/p")
  private val guest = ClientId("guest")
  private val hostSession = ClientSessionsUtil.session

  @AfterEach
  fun restore() {
    ClientSessionsUtil.session = hostSession
    ClientSessionsManager.getSessions(com.intellij.openapi.client.ClientKind.ALL).forEach { ClientSessionsManager.removeSession(it) }
    HostVcsAppSettings.getInstance().createChangeListsForGuestChanges = true
  }

  // job 3
  @Test
  fun permissionChangeReachesTheController() {
    val controller = PermissionsController(project)
    project.messageBus.connect().subscribe(SharedPermissionManagerListener.TOPIC, PermissionsChangeListener(controller))
    project.messageBus.syncPublisher(SharedPermissionManagerListener.TOPIC).permissionsChanged()
    assertEquals(1, controller.changeCount)
  }

  // job 5: the handler is private to its file; the host's user manager makes it
  @Suppress("UNCHECKED_CAST")
  @Test
  fun userJoiningChangingAndLeavingMirrorsTheFollowMeConnection() {
    val followed = RdUserModel("guest", "Guest")
    val followMeConnected = Property(false)
    val ctor = Class.forName("com.intellij.cwm.plugin.users.BackendUserManagerUserEventHandler")
      .getDeclaredConstructor(RdUserModel::class.java, IProperty::class.java, Lifetime::class.java)
    ctor.isAccessible = true
    val handler = ctor.newInstance(followed, followMeConnected, LifetimeDefinition()) as (IViewableList.Event<ConnectableUser>) -> Unit
    val users = ViewableList<ConnectableUser>()
    users.advise(LifetimeDefinition(), handler)

    val other = ConnectableUser(RdUserModel("other", "Other"))
    users.add(other)
    users.add(ConnectableUser(followed))
    followMeConnected.set(true)
    assertTrue(users[1].connected.value)
    assertFalse(other.connected.value)

    users[1] = ConnectableUser(followed)   // the user changes: the new entry follows too
    assertTrue(users[1].connected.value)
    users.removeAt(1)                      // leaving: nothing to mirror
    assertEquals(1, users.size)
  }

  @Test
  fun serverNotifyUpdatePublishesTheGuestsActiveDocument() {
    val session = ClientAppSession(guest)
    val projectSession = object : ClientProjectSession {
      override val clientId = guest
      override fun getProject(): Project = project
    }
    session.projectSessions.add(projectSession)
    ClientSessionsManager.addSession(session)
    val document = Document { "text" }
    BackendDocumentHost.getInstance(session).addSynchronizer(document, RdDocumentId("/tmp/p/a.txt"))

    ServerNotifyUpdate(guest, document).run()
    val active = projectSession.protocolModel.cwmActiveClientsModel.activeClients
    assertEquals(RdDocumentId("/tmp/p/a.txt"), active["guest"])

    ServerNotifyUpdate(guest, Document { "other" }).run()   // a document not synchronized with the client
    assertNull(active["guest"])
  }

  // job 6
  @Test
  fun guestChangesGoToTheGuestsChangeList() {
    val tracker = project.getService(ActiveChangeListTrackerImpl::class.java)
    ClientSessionsUtil.session = ClientAppSession(guest)
    val id = ClientId.withClientId(guest) { tracker.getActiveChangeListId() }
    assertEquals("Changes by guest", ChangeListManager.getInstance(project).changeLists.single { it.id == id }.name)

    ClientSessionsUtil.session = ClientAppSession(ClientId.localId)
    assertNull(tracker.getActiveChangeListId(), "the owner gets no guest change list")
  }

  @Test
  fun toggleActionTurnsGuestChangeListsOff() {
    val action = ActionManager.getInstance().getAction("CWM.ToggleCreateChangeListForGuestChanges")
    val event = AnActionEvent.createFromDataContext("", Presentation(), DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    action.update(event)
    assertTrue(event.presentation.isEnabledAndVisible, "the owner sees the toggle")
    action.actionPerformed(event)
    assertFalse(HostVcsAppSettings.getInstance().createChangeListsForGuestChanges)

    ClientSessionsUtil.session = ClientAppSession(guest)
    val tracker = project.getService(ActiveChangeListTrackerImpl::class.java)
    assertNull(ClientId.withClientId(guest) { tracker.getActiveChangeListId() })
  }

  @Test
  fun toggleIsHiddenFromGuests() {
    val action = ActionManager.getInstance().getAction("CWM.ToggleCreateChangeListForGuestChanges")
    val event = AnActionEvent.createFromDataContext("", Presentation(), DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    ClientId.withClientId(guest) { action.update(event) }
    assertFalse(event.presentation.isEnabledAndVisible)
  }

  @Test
  fun lineStatusIconShowsTheUserOrAQuestionMark() {
    val user = RdUserModel("guest", "Guest", 2)
    val icon = createUserIcon(user) as UserIcon
    assertEquals("Guest", icon.userName)
    assertEquals(CodeWithMeColors.background(user), icon.background)
    val unknown = createUserIcon(null) as UserIcon
    assertEquals("?", unknown.userName)
    assertEquals(CodeWithMeColors.USER_1_BG, unknown.background)
  }

  // job 2: the licence check stops at its packed string table before it asks for any stamp
  @Test
  fun licenceCheckStopsAtItsPackedStringTable() {
    assertNull(LicensingFacade.getInstance().getConfirmationStamp("any"), "the facade hands out no stamp")
    val e = assertThrows(Throwable::class.java) { LicenseChecker.instance }
    assertInstanceOf(ExceptionInInitializerError::class.java, e)
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
    assertThrows(NoClassDefFoundError::class.java) { LicenseChecker.instance.isLicenseValid }

    val v = assertThrows(Throwable::class.java) { LicenseVerifier.isLicensed("any") }
    assertInstanceOf(ExceptionInInitializerError::class.java, v)
  }

  @Test
  fun theChainValidatorBehindTheCheckStopsAtItsFirstNameLookUp() {
    val validator = CertificateChainValidator(listOf(), ByteArray(0), true)
    // the empty string table of 008's validator: the look-up's array index is out of bounds
    assertThrows(ArrayIndexOutOfBoundsException::class.java) { validator.buildPath(ByteArray(0), listOf(), true) }
  }
}
