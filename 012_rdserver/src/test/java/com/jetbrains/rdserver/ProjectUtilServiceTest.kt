/*
 * Checks where a focus request goes. One made under a registered client's ClientId reaches that
 * client's project view model. One made without it counts as a local request.
 */
package com.jetbrains.rdserver

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.impl.ProjectUtilService
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.projectViewModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ProjectUtilServiceTest {
  @Test
  fun focusGoesToTheRemoteClientsWindowAndToTheLocalOneOtherwise() {
    val project = HostProject("p", "/tmp/p")
    val guest = ClientId("guest")
    val session = object : ClientProjectSession { override fun getProject() = project }
    ClientSessionsManager.register(project, guest, session)
    val fired = mutableListOf<Boolean>()
    session.protocolModel.projectViewModel.focusProjectWindow.advise(Lifetime.Eternal) { fired += it }
    val utils = project.service<ProjectUtilService>()

    // Only this call, under the guest's id, fires focusProjectWindow, with true. The next call
    // fires nothing and increments localFocusRequests instead, which gives the [true] and 1
    // asserted below.
    ClientId.withClientId(guest) { utils.focusProjectWindow(true) }
    utils.focusProjectWindow(false)

    assertEquals(listOf(true), fired)
    assertEquals(1, utils.localFocusRequests)
  }
}
