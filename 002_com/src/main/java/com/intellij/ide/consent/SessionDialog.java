package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

/** The consent dialog of a session, for the proxy's project and the target. */
class SessionDialog extends DialogWrapper {
  final ProjectProxy proxy;
  final ConsentTarget target;
  final String productName;

  SessionDialog(int keyHigh, int keyMiddle, ProjectProxy proxy, ConsentTarget target, byte keyLow, String productName) {
    this.proxy = proxy;
    this.target = target;
    this.productName = productName;
  }
}
