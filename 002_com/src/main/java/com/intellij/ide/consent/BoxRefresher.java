package com.intellij.ide.consent;

import javax.swing.Box;

/** Shows the feedback row while the host waits for the guest's choice. */
final class BoxRefresher {
  final GuestConsentPanel panel;
  private final Box row;

  BoxRefresher(GuestConsentPanel panel, Box row) {
    this.panel = panel;
    this.row = row;
  }

  void setVisible(boolean visible) {
    row.setVisible(visible);
    panel.revalidate();
  }
}
