package com.jetbrains.rd.platform.codeWithMe.cache

import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.assertThrows

/**
 * Asserts that [block] stops because a class's static initializer cannot unpack its (empty) packed
 * string table: the first touch gives ExceptionInInitializerError, any later one NoClassDefFoundError.
 */
fun assertStopsAtPackedStringTable(block: () -> Unit) {
  when (val e = assertThrows<LinkageError> { block() }) {
    is ExceptionInInitializerError -> assertInstanceOf(StringIndexOutOfBoundsException::class.java, e.cause)
    else -> assertTrue(e is NoClassDefFoundError && e.message.orEmpty().startsWith("Could not initialize class"), e.toString())
  }
}
