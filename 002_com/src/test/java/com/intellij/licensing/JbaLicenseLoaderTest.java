/*
 * Checks that calling JbaLicenseLoader.readAccountData fails during the loader's class
 * initialisation, which indexes into its empty string table; the null argument is never used.
 */
package com.intellij.licensing;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JbaLicenseLoaderTest {
  @Test
  void loadingAnAccountsLicencesStopsAsTheLoaderDecodesItsEmptyStringTable() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> JbaLicenseLoader.readAccountData(1L, null));
    assertTrue(error.getCause() instanceof StringIndexOutOfBoundsException);
  }
}
