// Stand-in for the host IDE platform: generated protocol models of the account, its licences and reader mode.
package com.jetbrains.rd.ide.model

import java.util.Date

data class JbaUserModel(val id: String, val loginName: String, val email: String, val presentableName: String)

enum class LoginModeModel { AUTO, MANUAL }

abstract class LoginResultModel

data class LoginResult_SuccessfulModel(val jbaUser: JbaUserModel) : LoginResultModel()

data class LoginResult_FailedModel(val errorMessage: String) : LoginResultModel()

enum class LicenseKindModel { STANDARD, TRIAL, FREE }

enum class LicenseeTypeModel { UNKNOWN, COMPANY, INDIVIDUAL, STUDENT, OPENSOURCE, CLASSROOM }

data class JbaLicenseModel(
  val licenseId: String,
  val jbaUser: JbaUserModel,
  val licenseKind: LicenseKindModel,
  val licenseeType: LicenseeTypeModel,
  val licensedTo: String,
  val expiresOn: Date,
)

abstract class LicenseListResultModel

data class LicenseListResult_LicenseListModel(val licenses: List<JbaLicenseModel>) : LicenseListResultModel()

class LicenseListResult_LoginRequiredModel : LicenseListResultModel()

enum class LicenseListResult_TrialRejected_ReasonModel { TRIAL_NOT_ALLOWED, PAYMENT_PROOF_REQUIRED }

data class LicenseListResult_TrialRejectedModel(
  val reason: LicenseListResult_TrialRejected_ReasonModel,
  val url: String,
  val message: String,
) : LicenseListResultModel()

data class LicenseListResult_FetchFailureModel(val errorMessage: String) : LicenseListResultModel()

enum class ReaderMode { LIBRARIES, READ_ONLY, LIBRARIES_AND_READ_ONLY }
