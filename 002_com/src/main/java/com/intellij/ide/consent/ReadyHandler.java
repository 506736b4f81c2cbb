package com.intellij.ide.consent;

/** Registered on the host window for the guest consent panel; the host calls it through the member table. */
final class ReadyHandler {
  final GuestConsentPanel panel;

  ReadyHandler(GuestConsentPanel panel) {
    this.panel = panel;
  }
}
