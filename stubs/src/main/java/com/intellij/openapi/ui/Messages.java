// Stand-in for the host IDE platform: standard message icons.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.UIManager;

public class Messages {
  public static Icon getWarningIcon() {
    return UIManager.getIcon("OptionPane.warningIcon");
  }

  /** The last error dialog asked for (title: message); no window is shown. */
  public static String lastError;

  public static void showErrorDialog(String message, String title) {
    lastError = title + ": " + message;
  }
}
