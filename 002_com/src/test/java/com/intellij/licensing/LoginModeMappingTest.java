/*
 * Checks that loading LoginModeMapping fails during initialisation. Unlike the string-table cases,
 * the cause is an IllegalStateException, raised as its login mode table goes through the empty
 * member table.
 */
package com.intellij.licensing;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginModeMappingTest {
    @Test
    void theLoginModeTableIsReachedThroughTheEmptyMemberTableAndStops() {
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.intellij.licensing.LoginModeMapping"));
        assertTrue(error.getCause() instanceof IllegalStateException);
    }
}
