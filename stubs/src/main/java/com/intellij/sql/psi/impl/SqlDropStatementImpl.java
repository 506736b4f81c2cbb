// Stand-in for the host IDE platform: a DROP statement.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.sql.psi.SqlReferenceExpression;

public class SqlDropStatementImpl extends SqlElementImpl.DdlStatement {
  private final SqlElementImpl.Reference target;
  private final ObjectKind targetType;

  public SqlDropStatementImpl(Project p, Language l, String text, SqlElementImpl.Reference target, ObjectKind targetType) {
    super(p, l, text);
    this.target = add(target);
    this.targetType = targetType;
  }

  public SqlReferenceExpression getTargetExpression() { return target; }

  public ObjectKind getTargetType() { return targetType; }

  /** The reference whose qualifiers hold the object's schema and database. */
  public SqlReferenceExpression getTargetContextExpression() { return target; }
}
