package com.intellij.ide.consent;

import com.intellij.ide.BrowserUtil;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Opens the links of the panel's message in the browser. */
final class LinkListener implements HyperlinkListener {
  final GuestConsentPanel panel;
  private final JEditorPane message;

  LinkListener(GuestConsentPanel panel, JEditorPane message) {
    this.panel = panel;
    this.message = message;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      BrowserUtil.browse(e.getDescription());
    }
  }
}
