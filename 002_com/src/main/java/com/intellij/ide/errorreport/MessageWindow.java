package com.intellij.ide.errorreport;

import com.intellij.openapi.ui.DialogWrapper;

/** A dialog that shows one message of the start-up flow; the key parts come as the caller splits them. */
class MessageWindow extends DialogWrapper {
  final String message;

  MessageWindow(String message, int keyHigh, int keyMiddle, byte keyLow) {
    this.message = message;
  }
}
