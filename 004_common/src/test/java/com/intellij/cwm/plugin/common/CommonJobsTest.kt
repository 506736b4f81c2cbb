package com.intellij.cwm.plugin.common

import com.intellij.cwm.plugin.common.control.following.CodeWithMeEditorMarkService
import com.intellij.cwm.plugin.common.telephony.OpenCallWindow
import com.intellij.cwm.plugin.common.telephony.OpenCallWindowIfNotInBrowser
import com.intellij.cwm.plugin.common.telephony.ResetJoiningCall
import com.intellij.cwm.plugin.common.telephony.TelephonyManager
import com.intellij.cwm.plugin.common.telephony.TelephonySession
import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.codeWithMe.model.RdUserModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class CommonJobsTest {
  private val project = HostProject("p", "/tmp/p")

  @Test
  fun accessNotificationStopsAtItsPackedStringTable() {
    val e = assertThrows(Throwable::class.java) { Class.forName("com.intellij.cwm.plugin.common.ui.AccessNotification") }
    assertInstanceOf(ExceptionInInitializerError::class.java, e)
    assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
  }

  @Test
  fun userCircleStopsAtItsPackedStringTable() {
    val e = assertThrows(Throwable::class.java) { Class.forName("com.intellij.cwm.plugin.common.control.RdNewUiUserCircle") }
    assertInstanceOf(ExceptionInInitializerError::class.java, e)
  }

  @Test
  fun telephonySteps() = runBlocking {
    val inBrowser = TelephonySession(project, callInBrowser = true)
    OpenCallWindowIfNotInBrowser(inBrowser).invokeSuspend()
    assertFalse(TelephonyManager.getInstance(project).callWindowOpen.value)
    OpenCallWindow(inBrowser).invokeSuspend()
    assertTrue(TelephonyManager.getInstance(project).callWindowOpen.value)

    val session = TelephonySession(project)
    session.joiningCall.set(true)
    ResetJoiningCall(session).invokeSuspend()
    assertTrue(session.conferenceJoined.value)
    assertFalse(session.joiningCall.value)
  }

  @Test
  fun markServiceOpensTheLeadsToolWindowWhileFollowing() {
    val users = UserManager.getInstance(project)
    val guest = RdUserModel("guest", "Guest")
    users.users.add(RdUserModel("host", "Host"))
    users.users.add(guest)
    val window = ToolWindowManager.getInstance(project).registerToolWindow("Project")
    CWMUserFocusHost.getInstance(project).leadActiveToolWindowId = "Project"
    CodeWithMeEditorMarkService.getInstance(project)

    users.lead.set(guest)
    val deadline = System.currentTimeMillis() + 2000
    while (!window.isVisible && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertTrue(window.isVisible)

    users.lead.set(null)
    window.hide()
    Thread.sleep(100)
    assertFalse(window.isVisible)
  }
}
