// Stand-in for the host IDE platform: a RENAME TO clause.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlRenameToClause;

public class SqlRenameToClauseImpl extends SqlElementImpl implements SqlRenameToClause {
  private final SqlReferenceExpression target;
  private final ObjectKind targetKind;
  private final SqlNameElement newName;

  public SqlRenameToClauseImpl(Project p, Language l, String text, SqlReferenceExpression target, ObjectKind targetKind,
                               SqlElementImpl.Identifier newName) {
    super(p, l, text);
    this.target = target;
    this.targetKind = targetKind;
    this.newName = add(newName);
  }

  /** The new name. */
  public SqlNameElement getNameElement() { return newName; }

  @Override public SqlReferenceExpression getTargetReference() { return target; }

  @Override public ObjectKind getTargetObjectKind() { return targetKind; }
}
