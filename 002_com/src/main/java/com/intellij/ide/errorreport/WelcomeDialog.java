package com.intellij.ide.errorreport;

import com.intellij.openapi.ui.DialogWrapper;

/** The welcome dialog over the start-up window's model. */
class WelcomeDialog extends DialogWrapper {
  final StartupWindow model;

  WelcomeDialog(StartupWindow model, long key) {
    this.model = model;
  }
}
