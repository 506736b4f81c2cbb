// Stand-in for the host IDE platform: a SQL dialect.
package com.intellij.sql.dialects;

import com.intellij.lang.Language;

public class SqlLanguageDialect extends Language {
  public SqlLanguageDialect(String id) {
    super(id);
  }
}
