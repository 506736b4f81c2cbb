package com.intellij.ide.consent;

import com.intellij.ui.components.ActionLink;

/** Shows or hides the panel's header link as the host says. */
final class LinkHandler {
  final GuestConsentPanel panel;
  private final ActionLink link;

  LinkHandler(GuestConsentPanel panel, ActionLink link) {
    this.panel = panel;
    this.link = link;
  }

  void setVisible(boolean visible) {
    link.setVisible(visible);
  }
}
