// Stand-in for the host IDE platform: a one-session override of the new-UI flag.
package com.intellij.ui;

public final class NewUiValue {
  static Boolean override;

  public static void overrideNewUiForOneRemDevSession(boolean value) {
    override = value;
  }
}
