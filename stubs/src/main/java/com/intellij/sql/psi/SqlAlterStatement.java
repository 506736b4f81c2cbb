// Stand-in for the host IDE platform: an ALTER statement.
package com.intellij.sql.psi;


public interface SqlAlterStatement extends SqlDdlStatement {
  SqlReferenceExpression getAlterTargetReference();
}
