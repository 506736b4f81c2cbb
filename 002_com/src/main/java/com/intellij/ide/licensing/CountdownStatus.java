package com.intellij.ide.licensing;

/** A licence status that counts toward an expiration. */
final class CountdownStatus implements LicenseStatus {
  final ExpirationRequest expiration;
  final int level;

  CountdownStatus(ExpirationRequest expiration, int level) {
    this.expiration = expiration;
    this.level = level;
  }
}
