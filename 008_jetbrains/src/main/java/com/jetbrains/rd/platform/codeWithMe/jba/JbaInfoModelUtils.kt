/*
 * Converts JetBrains Account data between the IDE's JBAccountInfoService types and the rd protocol
 * model classes, with a toModel extension for each service type and a matching fromModel extension
 * going back. Compound converters hand nested values to the smaller ones, so a license list result
 * passes through the license, user, kind and licensee-type converters in turn. The functions keep
 * no state and can be called in any order.
 */
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.JbaLicenseModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseKindModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LicenseListResult_FetchFailureModel
import com.jetbrains.rd.ide.model.LicenseListResult_LicenseListModel
import com.jetbrains.rd.ide.model.LicenseListResult_LoginRequiredModel
import com.jetbrains.rd.ide.model.LicenseListResult_TrialRejectedModel
import com.jetbrains.rd.ide.model.LicenseListResult_TrialRejected_ReasonModel
import com.jetbrains.rd.ide.model.LicenseeTypeModel
import com.jetbrains.rd.ide.model.LoginModeModel
import com.jetbrains.rd.ide.model.LoginResultModel
import com.jetbrains.rd.ide.model.LoginResult_FailedModel
import com.jetbrains.rd.ide.model.LoginResult_SuccessfulModel
import java.util.Date

/**
 * Copies the four user fields into the protocol model, matching each by name.
 */
fun JBAccountInfoService.JBAData.toModel(): JbaUserModel {
  return JbaUserModel(
    id = id,
    loginName = loginName,
    email = email,
    presentableName = presentableName
  )
}

/**
 * The service constructor takes its arguments by position, so their order here must follow its
 * parameter order; the inline names only document that order.
 */
fun JbaUserModel.fromModel(): JBAccountInfoService.JBAData {
  return JBAccountInfoService.JBAData(
    /* id = */ id,
    /* loginName = */ loginName,
    /* email = */ email,
    /* presentableName = */ presentableName
  )
}

/**
 * Each enum converter maps a constant to the one of the same name, so a constant added on either
 * side needs its own branch here and in the reverse converter.
 */
fun JBAccountInfoService.LoginMode.toModel(): LoginModeModel = when (this) {
  JBAccountInfoService.LoginMode.AUTO -> LoginModeModel.AUTO
  JBAccountInfoService.LoginMode.MANUAL -> LoginModeModel.MANUAL
}

@Suppress("UNUSED")
fun LoginModeModel.fromModel(): JBAccountInfoService.LoginMode = when (this) {
  LoginModeModel.AUTO -> JBAccountInfoService.LoginMode.AUTO
  LoginModeModel.MANUAL -> JBAccountInfoService.LoginMode.MANUAL
}

/**
 * The when needs no else branch because it covers both service result kinds. A successful login
 * also converts its user, while a failed one keeps only its error message.
 */
fun JBAccountInfoService.LoginResult.toModel(): LoginResultModel = when(this) {
  is JBAccountInfoService.LoginResult.LoginSuccessful -> LoginResult_SuccessfulModel(jbaUser().toModel())
  is JBAccountInfoService.LoginResult.LoginFailed -> LoginResult_FailedModel(errorMessage())
}

/**
 * The model result type is not matched exhaustively, so any other subtype reaches the else branch
 * and throws IllegalStateException, with the object's string form as its message.
 */
@Suppress("UNUSED")
fun LoginResultModel.fromModel(): JBAccountInfoService.LoginResult = when (this) {
  is LoginResult_SuccessfulModel -> JBAccountInfoService.LoginResult.LoginSuccessful(jbaUser.fromModel())
  is LoginResult_FailedModel -> JBAccountInfoService.LoginResult.LoginFailed(errorMessage)
  else -> error("$this")
}

/**
 * Expiry goes from Instant to java.util.Date, which keeps only milliseconds: an expiry
 * 12.123456789 seconds past a minute arrives as 12.123. Date.from throws IllegalArgumentException
 * for an Instant outside Date's range.
 */
fun JBAccountInfoService.JbaLicense.toModel(): JbaLicenseModel {
  return JbaLicenseModel(
    licenseId = this.licenseId(),
    jbaUser = this.jbaUser().toModel(),
    licenseKind = this.licenseKind().toModel(),
    licenseeType = this.licenseeType().toModel(),
    licensedTo = this.licensedTo(),
    expiresOn = Date.from(this.expiresOn())
  )
}

/**
 * Rebuilds the license by position and reuses the user, kind and licensee-type converters.
 * toInstant restores the millisecond value, so any sub-millisecond part dropped in toModel stays
 * lost.
 */
@Suppress("UNUSED")
fun JbaLicenseModel.fromModel(): JBAccountInfoService.JbaLicense {
  return JBAccountInfoService.JbaLicense(
    /* licenseId = */ licenseId,
    /* jbaUser = */ jbaUser.fromModel(),
    /* licenseKind = */ licenseKind.fromModel(),
    /* licenseeType = */ licenseeType.fromModel(),
    /* licensedTo = */ licensedTo,
    /* expiresOn = */ expiresOn.toInstant()
  )
}

fun JBAccountInfoService.LicenseKind.toModel(): LicenseKindModel = when (this) {
  JBAccountInfoService.LicenseKind.STANDARD -> LicenseKindModel.STANDARD
  JBAccountInfoService.LicenseKind.TRIAL -> LicenseKindModel.TRIAL
  JBAccountInfoService.LicenseKind.FREE -> LicenseKindModel.FREE
}

@Suppress("UNUSED")
fun LicenseKindModel.fromModel(): JBAccountInfoService.LicenseKind = when (this) {
  LicenseKindModel.STANDARD -> JBAccountInfoService.LicenseKind.STANDARD
  LicenseKindModel.TRIAL -> JBAccountInfoService.LicenseKind.TRIAL
  LicenseKindModel.FREE -> JBAccountInfoService.LicenseKind.FREE
}

fun JBAccountInfoService.LicenseeType.toModel(): LicenseeTypeModel = when (this) {
  JBAccountInfoService.LicenseeType.UNKNOWN -> LicenseeTypeModel.UNKNOWN
  JBAccountInfoService.LicenseeType.COMPANY -> LicenseeTypeModel.COMPANY
  JBAccountInfoService.LicenseeType.INDIVIDUAL -> LicenseeTypeModel.INDIVIDUAL
  JBAccountInfoService.LicenseeType.STUDENT -> LicenseeTypeModel.STUDENT
  JBAccountInfoService.LicenseeType.OPENSOURCE -> LicenseeTypeModel.OPENSOURCE
  JBAccountInfoService.LicenseeType.CLASSROOM -> LicenseeTypeModel.CLASSROOM
}

@Suppress("UNUSED")
fun LicenseeTypeModel.fromModel(): JBAccountInfoService.LicenseeType = when (this) {
  LicenseeTypeModel.UNKNOWN -> JBAccountInfoService.LicenseeType.UNKNOWN
  LicenseeTypeModel.COMPANY -> JBAccountInfoService.LicenseeType.COMPANY
  LicenseeTypeModel.INDIVIDUAL -> JBAccountInfoService.LicenseeType.INDIVIDUAL
  LicenseeTypeModel.STUDENT -> JBAccountInfoService.LicenseeType.STUDENT
  LicenseeTypeModel.OPENSOURCE -> JBAccountInfoService.LicenseeType.OPENSOURCE
  LicenseeTypeModel.CLASSROOM -> JBAccountInfoService.LicenseeType.CLASSROOM
}

/**
 * Each license in a list is converted on its own, and list order is kept. LoginRequired carries no
 * data, so a new empty model object is created. TrialRejected passes its reason through the
 * private reason converter, along with its url and message.
 */
fun JBAccountInfoService.LicenseListResult.toModel(): LicenseListResultModel = when (this) {
  is JBAccountInfoService.LicenseListResult.LicenseList -> LicenseListResult_LicenseListModel(licenses().map { it.toModel() })
  is JBAccountInfoService.LicenseListResult.LoginRequired -> LicenseListResult_LoginRequiredModel()
  is JBAccountInfoService.LicenseListResult.TrialRejected -> LicenseListResult_TrialRejectedModel(reason().toModel(), url(), message())
  is JBAccountInfoService.LicenseListResult.FetchFailure -> LicenseListResult_FetchFailureModel(errorMessage())
}

/**
 * LoginRequired maps back to the service's shared INSTANCE rather than to a new object. Any model
 * subtype not listed here throws IllegalStateException through error.
 */
@Suppress("UNUSED")
fun LicenseListResultModel.fromModel(): JBAccountInfoService.LicenseListResult = when (this) {
  is LicenseListResult_LicenseListModel -> JBAccountInfoService.LicenseListResult.LicenseList(licenses.map { it.fromModel() })
  is LicenseListResult_LoginRequiredModel -> JBAccountInfoService.LicenseListResult.LoginRequired.INSTANCE
  is LicenseListResult_TrialRejectedModel -> JBAccountInfoService.LicenseListResult.TrialRejected(
    /* reason = */ reason.fromModel(),
    /* url = */ url,
    /* message = */ message,
  )
  is LicenseListResult_FetchFailureModel -> JBAccountInfoService.LicenseListResult.FetchFailure(errorMessage)
  else -> error("$this")
}

/**
 * Private because only the TrialRejected branches above use the reason converters.
 */
private fun JBAccountInfoService.LicenseListResult.TrialRejected.Reason.toModel(): LicenseListResult_TrialRejected_ReasonModel = when (this) {
  JBAccountInfoService.LicenseListResult.TrialRejected.Reason.TRIAL_NOT_ALLOWED -> LicenseListResult_TrialRejected_ReasonModel.TRIAL_NOT_ALLOWED
  JBAccountInfoService.LicenseListResult.TrialRejected.Reason.PAYMENT_PROOF_REQUIRED -> LicenseListResult_TrialRejected_ReasonModel.PAYMENT_PROOF_REQUIRED
}

private fun LicenseListResult_TrialRejected_ReasonModel.fromModel(): JBAccountInfoService.LicenseListResult.TrialRejected.Reason = when (this) {
  LicenseListResult_TrialRejected_ReasonModel.TRIAL_NOT_ALLOWED -> JBAccountInfoService.LicenseListResult.TrialRejected.Reason.TRIAL_NOT_ALLOWED
  LicenseListResult_TrialRejected_ReasonModel.PAYMENT_PROOF_REQUIRED -> JBAccountInfoService.LicenseListResult.TrialRejected.Reason.PAYMENT_PROOF_REQUIRED
}
