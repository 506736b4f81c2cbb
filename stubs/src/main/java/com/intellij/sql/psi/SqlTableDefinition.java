// Stand-in for the host IDE platform: a CREATE TABLE / VIEW.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.database.model.ObjectKind;

public interface SqlTableDefinition extends PsiElement {
  SqlReferenceExpression getNameElement();

  ObjectKind getKind();
}
