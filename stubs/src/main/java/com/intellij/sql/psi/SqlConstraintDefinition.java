// Stand-in for the host IDE platform: a constraint definition.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlConstraintDefinition extends PsiElement {
  SqlReferenceExpression getParentRef();
}
