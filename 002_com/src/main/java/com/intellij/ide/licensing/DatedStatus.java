package com.intellij.ide.licensing;

/** A licence status that carries the value found for an expiration. */
final class DatedStatus implements LicenseStatus {
  final ExpirationRequest expiration;
  final Object value;

  DatedStatus(ExpirationRequest expiration, Object value) {
    this.expiration = expiration;
    this.value = value;
  }
}
