/*
 * Exercises the plugin's session services on a test host project: permission changes reaching
 * PermissionsController, user registration in FollowMeManager, ServerNotifyUpdate publishing a
 * guest's active document, per-guest change lists and the action that turns them off, gutter icons
 * for guests' changed lines, and the expected failures of the licence checker and the certificate
 * chain validator. Tests change shared state (the current ClientSessionsUtil session, registered
 * sessions and the app-level VCS setting), and restore puts each back after every test.
 */
package com.intellij.cwm.plugin

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.cwm.plugin.connection.LicenseChecker
import com.intellij.cwm.plugin.connection.LicenseVerifier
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
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.ex.LineStatusMarkers
import com.intellij.openapi.vcs.impl.ActiveChangeListTrackerImpl
import com.intellij.testFramework.LightVirtualFile
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.certificates.CertificateChainValidator
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.document.BackendDocumentHost
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class PluginJobsTest {
  private val project = HostProject("p", "/tmp/p")
  private val guest = ClientId("guest")
  /**
   * Read when the test instance is made, before any test replaces the current session, so restore
   * can put the host's session back.
   */
  private val hostSession = ClientSessionsUtil.session

  @AfterEach
  fun restore() {
    ClientSessionsUtil.session = hostSession
    ClientSessionsManager.getSessions(com.intellij.openapi.client.ClientKind.ALL).forEach { ClientSessionsManager.removeSession(it) }
    // The setting belongs to an application service, so a test that turns it off would otherwise
    // leave it off for the others.
    HostVcsAppSettings.getInstance().createChangeListsForGuestChanges = true
  }

  // The session's controller subscribes the listener and reads each guest's permissions again
  @Test
  fun permissionChangeReachesTheController() {
    val session = object : ClientProjectSession {
      override val clientId = guest
      override fun getProject(): Project = this@PluginJobsTest.project
    }
    ClientSessionsManager.addSession(session)
    // Getting the controller runs its init, which subscribes to permission changes; this has to
    // happen before the change below.
    val controller = PermissionsController.getInstance(project)
    // The controller reads nothing until the first change arrives.
    assertNull(controller.getPermissions(guest))
    CwmSharedPermissionManager.getInstance(project).setClientPermissionModel(session, ClientPermissionModel(mapOf("editing" to "read-only")))
    // Checked right after the set, so the change is expected to reach the controller
    // synchronously.
    assertEquals(mapOf("editing" to "read-only"), controller.getPermissions(guest))
  }

  // Each user the follow-me manager registers follows the session's user list
  @Test
  fun userJoiningChangingAndLeavingMirrorsTheFollowMeConnection() {
    val followed = RdUserModel("guest", "Guest")
    val connected = Property(false)
    val users = BackendUserManager.getInstance(project).users
    val other = ConnectableUser(RdUserModel("other", "Other"))
    users.add(other)
    // The connection state passed here is the one each matching user entry should mirror; other
    // was added earlier with a different model.
    FollowMeManager.getInstance(project).registerUser(guest, followed, connected, LifetimeDefinition())
    users.add(ConnectableUser(followed))
    // Turning the state on marks the entry for the registered model connected and leaves other
    // alone.
    connected.set(true)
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
    // Registers the document with the guest's document host under the id the update should
    // publish.
    BackendDocumentHost.getInstance(session).addSynchronizer(document, RdDocumentId("/tmp/p/a.txt"))

    // Expects the guest's entry in the active clients map to name that id.
    ServerNotifyUpdate(guest, document).run()
    val active = projectSession.protocolModel.cwmActiveClientsModel.activeClients
    assertEquals(RdDocumentId("/tmp/p/a.txt"), active["guest"])

    // Running again with an unregistered document is expected to clear the guest's entry rather
    // than keep the old id.
    ServerNotifyUpdate(guest, Document { "other" }).run()   // a document not synchronized with the client
    assertNull(active["guest"])
  }

  @Test
  fun guestChangesGoToTheGuestsChangeList() {
    val tracker = project.getService(ActiveChangeListTrackerImpl::class.java)
    // The current session decides whose change list is active; here it is the guest's.
    ClientSessionsUtil.session = ClientAppSession(guest)
    val id = ClientId.withClientId(guest) { tracker.getActiveChangeListId() }
    // The name follows BackendChangeListManager's pattern, Changes by plus the client id value.
    assertEquals("Changes by guest", ChangeListManager.getInstance(project).changeLists.single { it.id == id }.name)

    ClientSessionsUtil.session = ClientAppSession(ClientId.localId)
    assertNull(tracker.getActiveChangeListId(), "the owner gets no guest change list")
  }

  @Test
  fun toggleActionTurnsGuestChangeListsOff() {
    val action = ActionManager.getInstance().getAction("CWM.ToggleCreateChangeListForGuestChanges")
    // The data context answers the project key with the project and every other key with null.
    val event = AnActionEvent.createFromDataContext("", Presentation(), DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    // Updated outside any guest's client id.
    action.update(event)
    assertTrue(event.presentation.isEnabledAndVisible, "the owner sees the toggle")
    // Performing the action turns the app-level setting from its default true to false.
    action.actionPerformed(event)
    assertFalse(HostVcsAppSettings.getInstance().createChangeListsForGuestChanges)

    // With the setting off, even a guest's session gets no active change list.
    ClientSessionsUtil.session = ClientAppSession(guest)
    val tracker = project.getService(ActiveChangeListTrackerImpl::class.java)
    assertNull(ClientId.withClientId(guest) { tracker.getActiveChangeListId() })
  }

  @Test
  fun toggleIsHiddenFromGuests() {
    val action = ActionManager.getInstance().getAction("CWM.ToggleCreateChangeListForGuestChanges")
    val event = AnActionEvent.createFromDataContext("", Presentation(), DataContext { if (it == CommonDataKeys.PROJECT.name) project else null })
    // The same update run under the guest's client id is expected to hide the action.
    ClientId.withClientId(guest) { action.update(event) }
    assertFalse(event.presentation.isEnabledAndVisible)
  }

  // The gutter beside a guest's changed lines shows the guest's icon
  @Test
  fun guestsChangedLinesShowTheGuestsIconAndTheOwnersNone() {
    val tracker = project.getService(ActiveChangeListTrackerImpl::class.java)
    val file = LightVirtualFile("a.txt")
    // The guest's user has to be in the user list, since the renderer finds the icon's user by
    // matching userId against the file's client id.
    BackendUserManager.getInstance(project).users.add(ConnectableUser(RdUserModel("guest", "Guest", 2)))
    ClientSessionsUtil.session = ClientAppSession(guest)
    ClientId.withClientId(guest) { tracker.getActiveChangeListId(file) }
    val icon = LineStatusMarkers.iconFor(project, file) as UserIcon
    assertEquals("Guest", icon.userName)
    // The colour comes from CodeWithMeColors for a model built with the same arguments.
    assertEquals(CodeWithMeColors.background(RdUserModel("guest", "Guest", 2)), icon.background)

    val unknown = LightVirtualFile("b.txt")
    ClientSessionsUtil.session = ClientAppSession(ClientId("stranger"))
    ClientId.withClientId(ClientId("stranger")) { tracker.getActiveChangeListId(unknown) }
    // A client with no user entry still gets an icon, expected to show a question mark.
    assertEquals("?", (LineStatusMarkers.iconFor(project, unknown) as UserIcon).userName)

    // Back as the owner, the same file is asked for again and is expected to have no icon.
    ClientSessionsUtil.session = ClientAppSession(ClientId.localId)
    tracker.getActiveChangeListId(file)
    assertNull(LineStatusMarkers.iconFor(project, file), "the owner's change has no guest icon")
  }

  // The licence check stops at its packed string table before it asks for any stamp
  @Test
  fun licenceCheckStopsAtItsPackedStringTable() {
    assertNull(LicensingFacade.getInstance().getConfirmationStamp("any"), "the facade hands out no stamp")
    // The first access runs the class initializer, expected to fail with a
    // StringIndexOutOfBoundsException inside ExceptionInInitializerError.
    val e = assertThrows(Throwable::class.java) { LicenseChecker.instance }
    assertInstanceOf(ExceptionInInitializerError::class.java, e)
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
    // After a failed initializer the JVM refuses further use of the class, so a second access
    // throws NoClassDefFoundError instead.
    assertThrows(NoClassDefFoundError::class.java) { LicenseChecker.instance.isLicenseValid }

    // LicenseVerifier is expected to fail the same way on its first use.
    val v = assertThrows(Throwable::class.java) { LicenseVerifier.isLicensed("any") }
    assertInstanceOf(ExceptionInInitializerError::class.java, v)
  }

  @Test
  fun theChainValidatorBehindTheCheckStopsAtItsFirstNameLookUp() {
    // Built with an empty certificate list.
    val validator = CertificateChainValidator(listOf(), ByteArray(0), true)
    // the empty string table of 008's validator: the look-up's array index is out of bounds
    assertThrows(ArrayIndexOutOfBoundsException::class.java) { validator.buildPath(ByteArray(0), listOf(), true) }
  }
}
