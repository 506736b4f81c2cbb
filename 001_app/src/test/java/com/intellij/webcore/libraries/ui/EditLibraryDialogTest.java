/*
 * Checks that the dialog's button action counts every run, whether it gets an action button or
 * null, so two runs give a count of two.
 */
package com.intellij.webcore.libraries.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.ui.AnActionButton;
import org.junit.jupiter.api.Test;

class EditLibraryDialogTest {
  @Test
  void buttonRunsTheDialogsAction() {
    EditLibraryDialog dialog = new EditLibraryDialog();
    dialog.getButtonAction().run(new AnActionButton() { });
    dialog.getButtonAction().run(null);
    assertEquals(2, dialog.getActionCount());
  }
}
