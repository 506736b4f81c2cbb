package com.intellij.ide.licensing;

/** A licence status of some kind and level with a message. */
final class TimedStatus implements LicenseStatus {
  final StatusKind kind;
  final int level;
  final String message;

  TimedStatus(StatusKind kind, int level, String message) {
    this.kind = kind;
    this.level = level;
    this.message = message;
  }
}
