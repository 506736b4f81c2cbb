/*
 * Exposes a client session's account data and account actions on the backend by delegating to the
 * session's protocol model. The account user and ID token are read-only views derived from one
 * remote auth-data property, and login and license requests are converted to model types, sent as
 * suspending remote calls, and converted back.
 */
package com.jetbrains.rdserver.jba

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(private val session: ClientAppSession) {
  companion object {
    fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost = session.service<BackendJbaInfoModelHost>()
  }

  /**
   * Re-read from the session's protocol on each access rather than cached.
   */
  private val jbaInfoModel: JbaInfoModel get() = session.protocol.jbaInfoModel

  /**
   * Both views are mapped once at construction and follow later changes of the auth data; absent
   * auth data or an absent user yields null.
   */
  val userData: IPropertyView<JBAccountInfoService.JBAData?> = jbaInfoModel.jbaAuthData.map { jbaAuthData ->
    if (jbaAuthData == null) null
    else jbaAuthData.jbaUser?.fromModel()
  }
  val idToken: IPropertyView<String?> = jbaInfoModel.jbaAuthData.map { jbaAuthData ->
    if (jbaAuthData == null) null
    else jbaAuthData.idToken
  }

  suspend fun performLogin(loginMode: JBAccountInfoService.LoginMode): JBAccountInfoService.LoginResult {
    val model = loginMode.toModel()
    // Suspends until the remote side answers the login request.
    val result = jbaInfoModel.performLogin.startSuspending(model)
    return result.fromModel()
  }

  suspend fun getAvailableLicenses(productCode: String): JBAccountInfoService.LicenseListResult {
    val result = jbaInfoModel.getAvailableLicenses.startSuspending(GetLicensesParams(productCode))
    return result.fromModel()
  }

  suspend fun issueTrialLicense(productCode: String, consentOptions: List<String>): JBAccountInfoService.LicenseListResult {
    val result = jbaInfoModel.issueTrialLicense.startSuspending(IssueTrialLicenseParams(consentOptions, productCode))
    return result.fromModel()
  }
}
