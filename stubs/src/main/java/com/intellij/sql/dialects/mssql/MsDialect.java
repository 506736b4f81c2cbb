// Stand-in for the host IDE platform: the SQL Server dialect.
package com.intellij.sql.dialects.mssql;

import com.intellij.sql.dialects.SqlLanguageDialect;

public final class MsDialect extends SqlLanguageDialect {
  public static final MsDialect INSTANCE = new MsDialect();

  private MsDialect() {
    super("TSQL");
  }
}
