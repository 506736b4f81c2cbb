// Stand-in for the host IDE platform: a licence server's signed token; the licence server stand-in refuses every token.
package com.jetbrains.codeWithMe.licensing;

public final class LicenseToken {
  private final String token;

  public LicenseToken(String token) {
    this.token = token;
  }

  public boolean isInvalid(String productCode) {
    return true;
  }
}
