package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;

import javax.swing.JPanel;

/** The consent notice that a guest consent panel shows for one consent. */
final class ParsedNotification extends JPanel {
  final Consent consent;

  ParsedNotification(Consent consent, long key) {
    this.consent = consent;
  }
}
