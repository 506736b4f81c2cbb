/*
 * Supplies a predicate that is true for every PSI element that is not an SqlStatement.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlStatement

private object OraViewStatementFilter : (PsiElement) -> Boolean {
  override fun invoke(element: PsiElement) = element !is SqlStatement
}
