// Stand-in for the host IDE platform: a call / EXEC statement.
package com.intellij.sql.psi;

import java.util.List;

public interface SqlCallStatement extends SqlStatement {
  SqlReferenceExpression getCallableReference();

  List<SqlExpression> getArguments();
}
