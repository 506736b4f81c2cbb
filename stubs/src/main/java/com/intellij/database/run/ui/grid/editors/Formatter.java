// Stand-in for the host IDE platform: parses a grid value from text.
package com.intellij.database.run.ui.grid.editors;

import java.text.ParseException;

public interface Formatter {
  Object parse(String text) throws ParseException;
}
