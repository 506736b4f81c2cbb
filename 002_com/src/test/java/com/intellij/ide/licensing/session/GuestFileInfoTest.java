/*
 * Checks that a GuestFileInfo cannot be constructed: loading its class reads an empty string
 * table, so the constructor call surfaces as an initializer error wrapping a
 * StringIndexOutOfBoundsException.
 */
package com.intellij.ide.licensing.session;

import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GuestFileInfoTest {
  @Test
  void aGuestsFileInformationCannotBeMadeAsItsStringTableIsEmpty() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new GuestFileInfo(1L, new LicenseSource(), "guest", new File("build")));
    assertTrue(error.getCause() instanceof StringIndexOutOfBoundsException);
  }
}
