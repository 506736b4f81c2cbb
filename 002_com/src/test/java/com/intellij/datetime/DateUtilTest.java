package com.intellij.datetime;

import org.junit.jupiter.api.Test;

import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DateUtilTest {
    @Test
    void theEmptyPatternTableStopsTheClassBeforeAnyFormat() {
        // The date pattern sits in a packed table that is empty here: decoding it reads past its end.
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> DateUtil.formatDate(0, new Date(0), 0, (byte) 0));
        assertTrue(error.getCause() instanceof ArrayIndexOutOfBoundsException);
    }
}
