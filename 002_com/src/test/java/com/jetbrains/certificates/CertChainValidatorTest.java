package com.jetbrains.certificates;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The packed string table is empty here, so the job stops when its class initialises. */
class CertChainValidatorTest {
    @Test
    void validateChainStopsAtEmptyStringTable() {
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("com.jetbrains.certificates.CertChainValidator", true, getClass().getClassLoader()));
        assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
    }

}
