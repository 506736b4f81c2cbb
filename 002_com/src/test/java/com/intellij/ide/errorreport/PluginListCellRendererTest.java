package com.intellij.ide.errorreport;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PluginListCellRendererTest {
  // The renderer's string table is packed and empty here: loading the class fails, so no plug-in row is rendered.
  @Test
  void hiddenStringTableStopsPluginListCellRenderer() {
    ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
        () -> new PluginListCellRenderer(new StartupWindow(), 0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, error.getCause());
  }
}
