// Stand-in for the host IDE platform: a CREATE PROCEDURE / FUNCTION.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlRoutineDefinition extends PsiElement {
  SqlNameElement getNameElement();
}
