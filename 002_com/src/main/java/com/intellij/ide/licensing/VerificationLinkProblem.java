package com.intellij.ide.licensing;

/** A login problem that carries a message for the guest. */
class VerificationLinkProblem implements LoginProblem {
  private final String message;

  VerificationLinkProblem(String message) {
    this.message = message;
  }

  String getMessage() {
    return message;
  }
}
