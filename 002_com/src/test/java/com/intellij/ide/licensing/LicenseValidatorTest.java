/*
 * Checks that licence handling cannot start here. Building a LicenseValidator and evaluating a
 * request fails while its class loads, and so does building a License. Each surfaces as an
 * initializer error that wraps a StringIndexOutOfBoundsException.
 */
package com.intellij.ide.licensing;

import org.junit.jupiter.api.Test;

import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LicenseValidatorTest {
  @Test
  void aLicenceGivenToTheValidatorIsRefusedAsTheValidatorCannotLoad() {
    // the validator decodes its packed string table as it loads; the table is empty here
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new LicenseValidator(1L, "licence text").evaluate(1L, new RawDataRequest()));
    // The reason sits in the cause, not in the outer error, so the cause is the one matched.
    assertTrue(error.getCause() instanceof StringIndexOutOfBoundsException);
  }

  @Test
  void aLicenceCannotBeMadeAsItsOwnTableIsEmptyToo() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new License("product", 1L, "licence id", new Date(0), new Date(0)));
    assertTrue(error.getCause() instanceof StringIndexOutOfBoundsException);
  }
}
