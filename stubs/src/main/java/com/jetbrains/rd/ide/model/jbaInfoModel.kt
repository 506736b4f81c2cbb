// Stand-in for the host IDE platform (backend protocol models): the client's account model. Login asks the
// client (not logged in unless the client answers otherwise); the licence calls always refuse here.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Property

data class JbaAuthDataModel(val jbaUser: JbaUserModel?, val idToken: String?)

data class GetLicensesParams(val productCode: String)

data class IssueTrialLicenseParams(val consentOptions: List<String>, val productCode: String)

/** A licence call: there is no licence server here, so every request is refused. */
class RefusingLicenseCall<TReq>(private val refusal: (TReq) -> LicenseListResultModel) {
  suspend fun startSuspending(request: TReq): LicenseListResultModel = refusal(request)
}

class JbaInfoModel {
  val jbaAuthData = Property<JbaAuthDataModel?>(null)
  val performLogin = RdCall<LoginModeModel, LoginResultModel>().apply { set { LoginResult_FailedModel("not logged in") } }
  val getAvailableLicenses = RefusingLicenseCall<GetLicensesParams> { LicenseListResult_LoginRequiredModel() }
  val issueTrialLicense = RefusingLicenseCall<IssueTrialLicenseParams> {
    LicenseListResult_TrialRejectedModel(LicenseListResult_TrialRejected_ReasonModel.TRIAL_NOT_ALLOWED, "", "trial refused")
  }
}

val Protocol.jbaInfoModel: JbaInfoModel get() = getOrCreateExtension("jbaInfoModel") { JbaInfoModel() }
