// Stand-in for the host IDE platform: a configured data source.
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.util.TreePattern;

public class LocalDataSource {
  private final String name;
  private final Dbms dbms;
  private TreePattern introspectionScope;
  private final Info info = new Info();

  public LocalDataSource(String name, Dbms dbms) {
    this.name = name;
    this.dbms = dbms;
  }

  public String getName() { return name; }

  public Dbms getDbms() { return dbms; }

  public TreePattern getIntrospectionScope() { return introspectionScope; }

  public void setIntrospectionScope(TreePattern scope) { introspectionScope = scope; }

  public Info getInfo() { return info; }

  public static class Info {
    private boolean jdbcCatalogIsSchema;

    public boolean isJdbcCatalogIsSchema() { return jdbcCatalogIsSchema; }

    public void setJdbcCatalogIsSchema(boolean value) { jdbcCatalogIsSchema = value; }
  }
}
