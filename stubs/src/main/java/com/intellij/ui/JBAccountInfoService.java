// Stands in for the host IDE platform: the account service; its login modes and account/licence data records.
package com.intellij.ui;

public interface JBAccountInfoService {
  enum LoginMode { AUTO, MANUAL }

  interface AuthStateListener {
    com.intellij.util.messages.Topic<AuthStateListener> TOPIC =
      new com.intellij.util.messages.Topic<>("auth state", AuthStateListener.class);

    void authStateChanged(JBAData data);
  }

  record JBAData(String id, String loginName, String email, String presentableName) { }

  sealed interface LoginResult {
    record LoginSuccessful(JBAData jbaUser) implements LoginResult { }

    record LoginFailed(String errorMessage) implements LoginResult { }
  }

  enum LicenseKind { STANDARD, TRIAL, FREE }

  enum LicenseeType { UNKNOWN, COMPANY, INDIVIDUAL, STUDENT, OPENSOURCE, CLASSROOM }

  record JbaLicense(String licenseId, JBAData jbaUser, LicenseKind licenseKind, LicenseeType licenseeType,
                    String licensedTo, java.time.Instant expiresOn) { }

  sealed interface LicenseListResult {
    record LicenseList(java.util.List<JbaLicense> licenses) implements LicenseListResult { }

    final class LoginRequired implements LicenseListResult {
      public static final LoginRequired INSTANCE = new LoginRequired();

      private LoginRequired() { }
    }

    record TrialRejected(Reason reason, String url, String message) implements LicenseListResult {
      public enum Reason { TRIAL_NOT_ALLOWED, PAYMENT_PROOF_REQUIRED }
    }

    record FetchFailure(String errorMessage) implements LicenseListResult { }
  }
}
