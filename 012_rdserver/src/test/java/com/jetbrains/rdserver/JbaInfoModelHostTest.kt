/*
 * Checks two things about the per-session backend host. Account data a client sets on its
 * protocol's JBA info model shows up on the host. Login, licence listing and trial requests still
 * return refusing results.
 */
package com.jetbrains.rdserver

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.JbaAuthDataModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.jba.BackendJbaInfoModelHost
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class JbaInfoModelHostTest {
  // The client's account reaches the backend; licence and trial requests stay refused.
  @Test
  fun accountDataReachesTheBackendAndLicencesStayRefused() = runBlocking<Unit> {
    val session = ClientAppSession(ClientId("guest"))
    val host = session.service<BackendJbaInfoModelHost>()
    assertNull(host.userData.value)
    // Before this set the host has no user; afterwards its userData and idToken carry this model's
    // login name and token.
    session.protocol.jbaInfoModel.jbaAuthData.set(JbaAuthDataModel(JbaUserModel("1", "ann", "ann@example.org", "Ann"), "token"))
    assertEquals("ann", host.userData.value?.loginName())
    assertEquals("token", host.idToken.value)

    // Whatever account data is present, login fails, licences need a login and trials are
    // rejected.
    assertInstanceOf(JBAccountInfoService.LoginResult.LoginFailed::class.java, host.performLogin(JBAccountInfoService.LoginMode.AUTO))
    assertInstanceOf(JBAccountInfoService.LicenseListResult.LoginRequired::class.java, host.getAvailableLicenses("XX"))
    assertInstanceOf(JBAccountInfoService.LicenseListResult.TrialRejected::class.java, host.issueTrialLicense("XX", listOf("consent")))
  }
}
