package com.intellij.ide.consent;

import com.intellij.ide.licensing.ComponentList;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RemoteSessionTaskTest {
  // The task's string table is packed and empty here: loading the class fails in its static initializer.
  @Test
  void hiddenStringTableStopsTheTask() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new RemoteSessionTask(new TaskContext(), new ComponentList<>(), false, null, 0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
