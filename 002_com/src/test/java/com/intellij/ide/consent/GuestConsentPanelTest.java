package com.intellij.ide.consent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GuestConsentPanelTest {
  // The panel's string table is packed and empty here: loading the class fails, so the panel for the guest's
  // requested permissions is never built and no choice comes back.
  @Test
  void hiddenStringTableStopsTheGuestConsentPanel() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new GuestConsentPanel(new ComponentParent(), 0, () -> { }, new ConsentTarget(), "guest", 0, (byte) 0));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
