// Stands in for the host IDE platform: the guest's error report panel inside a consent panel's host window.
package com.intellij.ide.guest.errorreport;

import com.intellij.ide.consent.ComponentParent;

import javax.swing.JPanel;

public class ErrorReportPanel extends JPanel {
  private final ComponentParent host;

  public ErrorReportPanel(int keyHigh, ComponentParent host, int keyMiddle, byte keyLow) {
    this.host = host;
  }
}
