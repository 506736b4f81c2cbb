// Stand-in for the host IDE platform: a database product.
package com.intellij.database;

import java.util.Locale;

public final class Dbms {
  public static final Dbms UNKNOWN = new Dbms("UNKNOWN");
  public static final Dbms POSTGRES = new Dbms("POSTGRES");
  public static final Dbms ORACLE = new Dbms("ORACLE");
  public static final Dbms MSSQL = new Dbms("MSSQL");
  public static final Dbms SYBASE = new Dbms("SYBASE");
  public static final Dbms DB2 = new Dbms("DB2");
  public static final Dbms MYSQL = new Dbms("MYSQL");

  private final String name;

  private Dbms(String name) {
    this.name = name;
  }

  /** The product of the given name (case does not matter), or UNKNOWN. */
  public static Dbms byName(String name) {
    for (Dbms d : new Dbms[]{POSTGRES, ORACLE, MSSQL, SYBASE, DB2, MYSQL}) {
      if (d.name.equals(name.toUpperCase(Locale.ROOT))) return d;
    }
    return UNKNOWN;
  }

  public String getName() {
    return name;
  }

  public boolean isDb2() {
    return this == DB2;
  }

  public boolean isSybase() {
    return this == SYBASE;
  }

  @Override
  public String toString() {
    return name;
  }
}
