package com.intellij.ide.remoteui;

import com.intellij.ide.errorreport.StartupWindow;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GuestActionsTest {
  // The guest actions' string table is packed and empty here: loading the class fails, so no action is
  // made, enabled or run for the guest.
  @Test
  void hiddenStringTableStopsTheGuestActions() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new GuestActions(new StartupWindow(), null, 0L, () -> { }));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
