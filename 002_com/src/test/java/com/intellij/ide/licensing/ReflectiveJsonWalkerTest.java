/*
 * Checks two points where JSON deserialization stops here. The static deserialize entry fails
 * while ReflectiveJsonWalker's class initialises, and that failure is wrapped in an initializer
 * error. Constructing a PropertySetter instead throws an IllegalStateException directly, and its
 * message names the empty member table. This is why the two tests match different exception types.
 */
package com.intellij.ide.licensing;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReflectiveJsonWalkerTest {
  @Test
  void theWalkerStopsAsItLoadsBecauseItsPackedStringTableIsEmpty() {
    byte[] json = "{\"name\":\"value\"}".getBytes(StandardCharsets.UTF_8);
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> ReflectiveJsonWalker.deserialize(json, 0L, new PropertyHandler() { }));
    assertTrue(error.getCause() instanceof StringIndexOutOfBoundsException);
  }

  @Test
  void theSetterThatWouldReceiveAValueStopsAtTheEmptyMemberTable() {
    // PropertySetter copies one of its fields through the packed member table as it is built
    IllegalStateException error = assertThrows(IllegalStateException.class,
        () -> new PropertySetter(0, 0, (byte) 0, "default", new PropertyNameMatcher() { }));
    assertTrue(error.getMessage().contains("packed member table is empty"));
  }
}
