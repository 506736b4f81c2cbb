package com.jetbrains.guest.keys;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The packed string table is empty here, so the job stops when its class initialises. */
class KeyGeneratorTest {
    @Test
    void generateKeysStopsAtEmptyStringTable() {
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.jetbrains.guest.keys.KeyGenerator", true, getClass().getClassLoader()));
        assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
    }

}
