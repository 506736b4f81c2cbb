package com.intellij.ide.consent;

/** Registered on the host window for the guest consent panel; the host calls it through the member table. */
final class ConsentListener {
  final GuestConsentPanel panel;

  ConsentListener(GuestConsentPanel panel) {
    this.panel = panel;
  }
}
