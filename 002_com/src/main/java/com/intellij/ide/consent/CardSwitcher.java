/*
 * For each flag it receives, shows the card of the shared CardLayout named after that flag, so the
 * visible step follows the flag state.
 */
package com.intellij.ide.consent;

import java.awt.CardLayout;

import javax.swing.JPanel;

/** Shows the card of the consent flow's current step. */
final class CardSwitcher implements FlagListener {
  final GuestConsentPanel panel;
  private final CardLayout layout;
  private final JPanel cards;

  CardSwitcher(GuestConsentPanel panel, CardLayout layout, JPanel cards) {
    this.panel = panel;
    this.layout = layout;
    this.cards = cards;
  }

  @Override
  public void onFlag(FlagState flag) {
    // Cards must be added under the flag names, because CardLayout.show does nothing for a name it
    // does not know.
    layout.show(cards, flag.name());
  }
}
