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

  /**
   * This returns at once, even for a modal dialog; in the platform, a modal show() blocks until
   * the dialog closes.
   */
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

  private final javax.swing.JPanel contentPanel = new javax.swing.JPanel();
  private final javax.swing.JRootPane rootPane = new javax.swing.JRootPane();
  private java.awt.Dimension size = new java.awt.Dimension(0, 0);
  private boolean resizable = true;
  private String title;
  private javax.swing.JDialog window;

  /**
   * This only records the content panel's preferred size, and no window is packed.
   */
  public void pack() {
    size = getPreferredSize();
  }

  public java.awt.Dimension getSize() {
    return new java.awt.Dimension(size);
  }

  public void setSize(int width, int height) {
    size = new java.awt.Dimension(width, height);
  }

  public java.awt.Dimension getPreferredSize() {
    return contentPanel.getPreferredSize();
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public javax.swing.JPanel getContentPanel() {
    return contentPanel;
  }

  public javax.swing.JRootPane getRootPane() {
    return rootPane;
  }

  /** The dialog's window, made when first asked for (needs a display). */
  public java.awt.Window getWindow() {
    if (window == null) {
      window = new javax.swing.JDialog();
    }
    return window;
  }
}
