// Stand-in for the host IDE platform: a RENAME TO clause.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.database.model.ObjectKind;

public interface SqlRenameToClause extends PsiElement {
  SqlReferenceExpression getTargetReference();

  ObjectKind getTargetObjectKind();
}
