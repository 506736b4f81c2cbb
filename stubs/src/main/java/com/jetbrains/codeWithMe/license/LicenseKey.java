// Stand-in for the host IDE platform: a signed licence key; no key is known here, so every key is invalid.
package com.jetbrains.codeWithMe.license;

public final class LicenseKey {
  private final String key;

  public LicenseKey(String key) {
    this.key = key;
  }

  public boolean isInvalidFor(String productCode) {
    return true;
  }
}
