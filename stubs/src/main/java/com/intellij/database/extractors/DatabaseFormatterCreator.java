// Stand-in for the host IDE platform: the formatter creator of one database product.
package com.intellij.database.extractors;

import com.intellij.database.Dbms;

public class DatabaseFormatterCreator extends FormatterCreator {
  private final Dbms dbms;

  public DatabaseFormatterCreator(Dbms dbms) {
    this.dbms = dbms;
  }
}
