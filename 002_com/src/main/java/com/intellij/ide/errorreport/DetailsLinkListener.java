package com.intellij.ide.errorreport;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Toggles the subscription details when the details link is activated. */
class DetailsLinkListener implements HyperlinkListener {
  private final SubscriptionTipsPanel panel;
  private final AtomicBoolean expanded;
  private final JEditorPane details;

  DetailsLinkListener(SubscriptionTipsPanel panel, AtomicBoolean expanded, JEditorPane details) {
    this.panel = panel;
    this.expanded = expanded;
    this.details = details;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      details.setVisible(!expanded.get());
      expanded.set(!expanded.get());
      panel.revalidate();
    }
  }
}
