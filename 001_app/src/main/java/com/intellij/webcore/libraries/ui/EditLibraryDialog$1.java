/*
 * Wraps an action-button callback that ignores the clicked button and, on every run, calls n on
 * the dialog given at construction.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;

class EditLibraryDialog$1 implements AnActionButtonRunnable {
    /**
     * Set once in the constructor; run reads it on each call.
     */
    final EditLibraryDialog editLibraryDialog;
    
    EditLibraryDialog$1(final EditLibraryDialog editLibraryDialog) {
        this.editLibraryDialog = editLibraryDialog;
    }
    
    @Override
    public void run(final AnActionButton anActionButton) {
        this.editLibraryDialog.n();
    }
}
