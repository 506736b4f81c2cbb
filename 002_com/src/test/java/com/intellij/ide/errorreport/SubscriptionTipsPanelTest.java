package com.intellij.ide.errorreport;

import com.intellij.ide.session.Descriptor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SubscriptionTipsPanelTest {
  // The tips panel's string table is packed and empty here: loading the class fails, so no tip is shown.
  @Test
  void hiddenStringTableStopsSubscriptionTipsPanel() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new SubscriptionTipsPanel(new StartupWindow(), new Descriptor(), 0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
