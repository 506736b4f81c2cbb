// Stand-in for the host IDE platform: a name in SQL text.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlNameElement extends PsiElement {
  String getName();

  boolean isQuotedIdentifier();
}
