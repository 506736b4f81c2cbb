package com.intellij.webcore.libraries.ui;

import com.intellij.ui.AnActionButtonRunnable;

/** The library dialog: its toolbar button runs {@link #n()}. */
public class EditLibraryDialog {
  private int actionCount;

  public AnActionButtonRunnable getButtonAction() {
    return new EditLibraryDialog$1(this);
  }

  /** The button's action: counts one run. */
  void n() {
    actionCount++;
  }

  public int getActionCount() {
    return actionCount;
  }
}
