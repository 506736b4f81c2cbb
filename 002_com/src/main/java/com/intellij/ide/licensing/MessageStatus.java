package com.intellij.ide.licensing;

/** A licence status that is only a message. */
final class MessageStatus implements LicenseStatus {
  final String message;

  MessageStatus(String message) {
    this.message = message;
  }
}
