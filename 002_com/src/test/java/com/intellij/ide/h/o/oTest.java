/*
 * Asserts that constructing o and calling o_3 fails with an ExceptionInInitializerError whose
 * cause is a StringIndexOutOfBoundsException.
 */
package com.intellij.ide.h.o;

import com.intellij.ide.licensing.h0;
import com.intellij.ide.licensing.hy;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class oTest {
  @Test
  void theRequestFlowStopsAsItsStringTableIsDecoded() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new o(new hy(), new h0()).o_3(1L));
    // Only the direct cause is checked, not deeper ones.
    assertTrue(error.getCause() instanceof StringIndexOutOfBoundsException);
  }
}
