// Stand-in for the host IDE platform: a SQL expression.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlExpression extends PsiElement {
}
