/*
 * Ends the wrapped DialogWrapper when its window is being closed, instead of leaving the window to
 * close on its own.
 */
package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the dialog's window counts as declining. */
final class DialogWindowListener extends WindowAdapter {
  private final DialogWrapper wrapper;

  DialogWindowListener(DialogWrapper wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    // CANCEL_EXIT_CODE gives the wrapper a cancel result, not OK.
    wrapper.close(DialogWrapper.CANCEL_EXIT_CODE);
  }
}
