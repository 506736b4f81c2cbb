// Stand-in for the host IDE platform: a batch of statements.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlBatchBlock extends PsiElement {
}
