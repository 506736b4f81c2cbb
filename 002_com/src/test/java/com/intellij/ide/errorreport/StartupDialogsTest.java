package com.intellij.ide.errorreport;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class StartupDialogsTest {
  // The start-up dialogs' string table is packed and empty here: loading the class fails, so no dialog is shown.
  @Test
  void hiddenStringTableStopsStartupDialogs() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> StartupDialogs.runStartupFlow(0L, new StartupWindow()));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
