// Stand-in for the host IDE platform: a string literal.
package com.intellij.sql.psi;


public interface SqlStringLiteralExpression extends SqlExpression {
  /** The text between the quotes. */
  String getValue();
}
