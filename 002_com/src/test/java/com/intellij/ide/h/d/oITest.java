package com.intellij.ide.h.d;

import com.intellij.ide.h.k;
import com.intellij.openapi.application.ApplicationManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class oITest {
  @Test
  void theRegisteredTaskServiceStopsAsItsClassLoads() {
    // plugin.xml registers oI as the application service k; the host makes it on first request
    Throwable error = assertThrows(Throwable.class,
        () -> ApplicationManager.getApplication().getService(k.class));
    while (error != null && !(error instanceof ExceptionInInitializerError)) error = error.getCause();
    assertTrue(error != null && error.getCause() instanceof StringIndexOutOfBoundsException);
  }
}
