package com.intellij.ide.consent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EapConsentDialogsTest {
  // The dialogs' string table is packed and empty here: loading the class fails before any consent is asked,
  // so neither accept nor decline can come back.
  @Test
  void hiddenStringTableStopsTheConsentDialog() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> EapConsentDialogs.showEapConsentDialog(0L, "IDE"));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
