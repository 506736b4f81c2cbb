package com.intellij.ide.statistics;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The packed string table is empty here, so the job stops when its class initialises. */
class StatisticsEventLoggerTest {
    @Test
    void logEventsStopsAtEmptyStringTable() {
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.intellij.ide.statistics.StatisticsEventLogger", true, getClass().getClassLoader()));
        assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
    }

}
