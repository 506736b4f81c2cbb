// Stand-in for the host IDE platform: an object kind as the SQL PSI names it.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public class SqlDbElementType extends ObjectKind {
  /** Any kind: the parser could not tell which. */
  public static final SqlDbElementType ANY = new SqlDbElementType("any");

  protected SqlDbElementType(String code) {
    super(code, 1000);
  }
}
