/*
 * Checks that the first call to Log's static getLabel runs class initialisation, which fails with
 * an IllegalStateException while storing its factory.
 */
package com.intellij.o.B;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogTest {
    @Test
    void theFactoryIsStoredThroughTheEmptyMemberTableAndLoggingStops() {
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class, Log::getLabel);
        assertTrue(error.getCause() instanceof IllegalStateException);
    }
}
