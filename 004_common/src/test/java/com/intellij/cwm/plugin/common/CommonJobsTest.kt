/*
 * Checks the common module on a HostProject. Two tests expect loading a notification class and a
 * user-circle class to fail in initialisation. One walks TelephonyManager.joinCall through its
 * three outcomes: no call, first join, already joined. The last checks that
 * CodeWithMeEditorMarkService borders the lead's tool window in the lead's colour and offers to
 * resume once the lead is cleared.
 */
package com.intellij.cwm.plugin.common

import com.intellij.cwm.plugin.common.control.following.CodeWithMeEditorMarkService
import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.intellij.cwm.plugin.common.telephony.TelephonyManager
import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.codeWithMe.model.RdUserModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.border.MatteBorder

class CommonJobsTest {
  private val project = HostProject("p", "/tmp/p")

  @Test
  fun accessNotificationStopsAtItsPackedStringTable() {
    // Class.forName initialises the class, so its static initialiser runs here; a first failure
    // surfaces as ExceptionInInitializerError.
    val e = assertThrows(Throwable::class.java) { Class.forName("com.intellij.cwm.plugin.common.ui.AccessNotification") }
    assertInstanceOf(ExceptionInInitializerError::class.java, e)
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
  }

  @Test
  fun userCircleStopsAtItsPackedStringTable() {
    // Only the error's type is checked here, not its cause.
    val e = assertThrows(Throwable::class.java) { Class.forName("com.intellij.cwm.plugin.common.control.RdNewUiUserCircle") }
    assertInstanceOf(ExceptionInInitializerError::class.java, e)
  }

  @Test
  fun joiningACallRunsTheCallSteps() = runBlocking {
    val telephony = TelephonyManager.getInstance(project)
    // callStarted is still false, so canJoinCall is false and joinCall returns before making a
    // session.
    telephony.joinCall(inBrowser = true)
    assertNull(telephony.session, "no call runs: nothing to join")

    telephony.callStarted.set(true)
    telephony.joinCall(inBrowser = true)
    // The assertions below pin what the join steps must leave: conference joined, joiningCall
    // reset, joined set so canJoinCall turns false.
    val call = telephony.session!!
    assertTrue(call.conferenceJoined.value)
    assertFalse(call.joiningCall.value)
    assertFalse(telephony.canJoinCall())
    assertFalse(telephony.callWindowOpen.value, "a call in a browser opens no window")

    // A session now exists, so joinCall takes its first branch and only opens the window.
    telephony.joinCall(inBrowser = true)   // already in the call: its window comes up
    assertTrue(telephony.callWindowOpen.value)
  }

  @Test
  fun markServiceMarksTheLeadsToolWindowAndOffersToResume() {
    val users = UserManager.getInstance(project)
    val guest = RdUserModel("guest", "Guest", 3)
    users.users.add(RdUserModel("host", "Host"))
    users.users.add(guest)
    val window = ToolWindowManager.getInstance(project).registerToolWindow("Project")
    CWMUserFocusHost.getInstance(project).leadActiveToolWindowId = "Project"
    // Requested before the lead changes, so the service exists when that change happens.
    CodeWithMeEditorMarkService.getInstance(project)

    users.lead.set(guest)
    val decorator = window.component.parent as JComponent
    // Polls for up to 2 seconds in 10 ms steps, since the border may be set after lead.set
    // returns.
    val deadline = System.currentTimeMillis() + 2000
    while (decorator.border == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertTrue(window.isVisible)
    assertEquals(getBackgroundColor(guest), (decorator.border as MatteBorder).matteColor)
    // The pane is the last child added to the decorator; StatePaneController adds the state label
    // first and the resume label second.
    val labels = ((decorator.components.last() as JComponent).components).map { it as JLabel }
    assertEquals("Following Guest", labels[0].text)

    users.lead.set(null)
    // The saved border of the decorator was null, so clearing the lead restores null.
    assertNull(decorator.border)
    assertEquals("Resume following Guest", labels[1].text)
    // Calls the listeners directly instead of dispatching an event; the controller's listener runs
    // resumeFollowing, which sets the lead back to the guest.
    labels[1].mouseListeners.forEach { it.mouseClicked(MouseEvent(labels[1], MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false)) }
    assertEquals(guest, users.lead.value)
  }
}
