// Stand-in for the host IDE platform: a CREATE TRIGGER.
package com.intellij.sql.psi;


public interface SqlCreateTriggerStatement extends SqlDdlStatement {
  SqlReferenceExpression getTargetContextExpression();
}
