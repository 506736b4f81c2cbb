/*
 * Checks that ServerConfig, ChannelFactory and PropertyDumper each fail as their class
 * initialises. Each test forces loading with Class.forName and initialize set to true. Every
 * failure is an initializer error whose cause is a StringIndexOutOfBoundsException from the empty
 * string table.
 */
package com.jetbrains.beandump;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The packed string table is empty here, so the job stops when its class initialises. */
class BeanDumpTest {
    @Test
    void readConfigStopsAtEmptyStringTable() {
        // Passing true runs static initialisation now; with false the class would load without
        // running its initializer and nothing would throw.
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.jetbrains.beandump.ServerConfig", true, getClass().getClassLoader()));
        assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
    }

    @Test
    void openChannelStopsAtEmptyStringTable() {
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.jetbrains.beandump.ChannelFactory", true, getClass().getClassLoader()));
        assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
    }

    @Test
    void dumpPropertiesStopsAtEmptyStringTable() {
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.jetbrains.beandump.PropertyDumper", true, getClass().getClassLoader()));
        assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
    }

}
