// Stand-in for the host IDE platform: a (qualified) reference to a database object.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public interface SqlReferenceExpression extends SqlExpression, SqlNameElement {
  /** The last part's quoting. */
  boolean isQuoted();

  /** The qualifier of the given kind (SCHEMA, DATABASE), or null when the text has none. */
  String getReferencePart(ObjectKind kind);

  SqlReferenceElementType getReferenceElementType();

  SqlExpression getQualifierExpression();

  ObjectKind getKind();
}
