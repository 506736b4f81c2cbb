// Stand-in for the host IDE platform: a dialog; show() records that it is showing, close() sets the exit code.
package com.intellij.openapi.ui;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private boolean modal = true;
  private boolean showing;
  private int exitCode = CANCEL_EXIT_CODE;

  public boolean isModal() {
    return modal;
  }

  public void setModal(boolean modal) {
    this.modal = modal;
  }

  public boolean isShowing() {
    return showing;
  }

  public void show() {
    showing = true;
  }

  public void close(int exitCode) {
    this.exitCode = exitCode;
    showing = false;
  }

  public int getExitCode() {
    return exitCode;
  }
}
