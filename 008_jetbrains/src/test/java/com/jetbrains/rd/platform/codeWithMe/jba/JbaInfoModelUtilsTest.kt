/*
 * Checks the conversions between account and reader mode data and their protocol models. toModel
 * followed by fromModel must give back an equal value. A null reader mode maps to a default, and a
 * trial refusal keeps its reason. LoginRequired keeps its single instance, and an unrecognised
 * model subtype is rejected.
 */
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.codeInsight.actions.ReaderModeProvider
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LicenseListResult_TrialRejectedModel
import com.jetbrains.rd.ide.model.LicenseListResult_TrialRejected_ReasonModel
import com.jetbrains.rd.ide.model.LoginResultModel
import com.jetbrains.rd.ide.model.ReaderMode
import com.jetbrains.rd.platform.codeWithMe.daemon.renderedDocs.fromModel
import com.jetbrains.rd.platform.codeWithMe.daemon.renderedDocs.toModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.time.Instant

class JbaInfoModelUtilsTest {
  /**
   * The same account data is checked alone and inside the license, so both paths through the
   * conversion are covered.
   */
  private val user = JBAccountInfoService.JBAData("42", "jdoe", "jdoe@example.org", "J. Doe")

  @Test
  fun `account data and reader mode go to the protocol model and back`() {
    // A trial license for a student licensee goes through the enum mappings as well as the plain
    // fields.
    val license = JBAccountInfoService.JbaLicense("L-1", user, JBAccountInfoService.LicenseKind.TRIAL,
      JBAccountInfoService.LicenseeType.STUDENT, "J. Doe", Instant.ofEpochSecond(1_800_000_000))
    val list = JBAccountInfoService.LicenseListResult.LicenseList(listOf(license))
    // Equality after the round trip shows that every field of the license list survives both
    // conversions.
    assertEquals(list, list.toModel().fromModel())
    assertEquals(user, user.toModel().fromModel())
    val login = JBAccountInfoService.LoginResult.LoginFailed("wrong password")
    assertEquals(login, login.toModel().fromModel())
    // Every ReaderMode entry is checked, so a new entry without a mapping fails here.
    for (mode in ReaderModeProvider.ReaderMode.entries) assertEquals(mode, mode.toModel().fromModel())
  }

  @Test
  fun `a missing reader mode reads as libraries and read-only`() {
    // A null model maps to LIBRARIES_AND_READ_ONLY instead of failing.
    assertEquals(ReaderModeProvider.ReaderMode.LIBRARIES_AND_READ_ONLY, (null as ReaderMode?).fromModel())
  }

  @Test
  fun `a trial refusal keeps its reason, and login-required stays the one instance`() {
    val rejected = JBAccountInfoService.LicenseListResult.TrialRejected(
      JBAccountInfoService.LicenseListResult.TrialRejected.Reason.PAYMENT_PROOF_REQUIRED, "https://example.org", "proof")
    // The model's reason is expected to be the enum entry with the same name as the account
    // reason.
    assertEquals(LicenseListResult_TrialRejected_ReasonModel.PAYMENT_PROOF_REQUIRED, (rejected.toModel() as LicenseListResult_TrialRejectedModel).reason)
    val required = JBAccountInfoService.LicenseListResult.LoginRequired.INSTANCE
    // The check is for identity with ===, not equality, so fromModel has to give back the existing
    // instance.
    assert(required.toModel().fromModel() === required)
  }

  @Test
  fun `an unknown model subtype is refused`() {
    // An anonymous subclass matches no known model type, so fromModel has to throw
    // IllegalStateException instead of returning something.
    assertThrows<IllegalStateException> { object : LoginResultModel() {}.fromModel() }
    assertThrows<IllegalStateException> { object : LicenseListResultModel() {}.fromModel() }
  }
}
