// Stand-in for the host IDE platform: whether the new UI is on (a plain flag, on by default).
package com.intellij.ui;

public final class ExperimentalUI {
  private static boolean newUI = true;

  public static boolean isNewUI() {
    return NewUiValue.override != null ? NewUiValue.override : newUI;
  }

  public static void setNewUI(boolean value) {
    newUI = value;
  }
}
