package com.intellij.ide.errorreport;

import com.intellij.openapi.ui.DialogWrapper;

/** The start-up dialog over the start-up window's model. */
class StartupDialog extends DialogWrapper {
  final StartupWindow model;

  StartupDialog(long key, StartupWindow model) {
    this.model = model;
  }
}
