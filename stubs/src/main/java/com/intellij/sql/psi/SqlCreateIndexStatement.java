// Stand-in for the host IDE platform: a CREATE INDEX.
package com.intellij.sql.psi;


public interface SqlCreateIndexStatement extends SqlDdlStatement {
  SqlReferenceExpression getTargetReference();
}
