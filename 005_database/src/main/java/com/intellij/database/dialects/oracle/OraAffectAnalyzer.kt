/*
 * Works out which Oracle schema objects a DDL statement affects. The analyzer gives every dialect
 * an OraDeterminer built from the search path. Its analyzeDdlStatement sends ALTER statements and
 * definition-holder statements to rename-aware handlers and leaves all other DDL to the base
 * determiner. A rename is reported as a DROP of the old name plus an ALTER of the new name under
 * the old name's qualifier, so the object is seen both to disappear and to appear.
 */
package com.intellij.database.dialects.oracle

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseAffectAnalyzer
import com.intellij.database.introspection.ImpacteesBuilder.ActionType.ALTER
import com.intellij.database.introspection.ImpacteesBuilder.ActionType.DROP
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.SearchPath
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.SqlAlterStatement
import com.intellij.sql.psi.SqlDbElementType
import com.intellij.sql.psi.SqlDdlStatement
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlNameElement
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlRenameToClause
import com.intellij.sql.psi.impl.SqlDefinitionHolderStatementImpl
import com.intellij.sql.psi.impl.SqlRenameToClauseImpl

internal class OraAffectAnalyzer : BaseAffectAnalyzer() {
  /**
   * The dbms argument is not used; the determiner depends only on the search path.
   */
  override fun prepareDeterminer(dbms: Dbms, searchPath: SearchPath?): Determiner {
    return OraDeterminer(searchPath)
  }

  private class OraDeterminer(searchPath: SearchPath?) : SingleDatabaseDeterminer(searchPath) {
    override fun analyzeDdlStatement(statement: SqlDdlStatement) {
      // An ALTER statement is matched before the definition-holder type; anything else falls to
      // the base rules.
      when (statement) {
        is SqlAlterStatement -> handleAlterStatement(statement)
        is SqlDefinitionHolderStatementImpl -> handleRenameNewStyle(statement)
        else -> super.analyzeDdlStatement(statement)
      }
    }

    private fun handleAlterStatement(statement: SqlAlterStatement) {
      val objectRef = statement.alterTargetReference
      // With strict set to false, the statement itself may also match, and all descendants are
      // searched.
      val renameToClause = PsiTreeUtil.findChildOfType(statement, SqlRenameToClauseImpl::class.java, false)
      if (renameToClause == null) {
        handleByRef(ALTER, objectRef)
      }
      else {
        val targetName: SqlNameElement? = renameToClause.nameElement
        // The new name is resolved in the old reference's qualifier, so for ALTER TABLE s.a RENAME
        // TO b, s.a is dropped and b is altered under s.
        val parentRef = objectRef?.let { it.qualifierExpression as? SqlReferenceExpression }
        handleByRef(DROP, objectRef, ObjectKind.TABLE)
        // No impact is recorded for the new name when the clause has no name element.
        targetName?.let { handleByNameAndParentRef(ALTER, ObjectKind.TABLE, it, parentRef) }
      }
    }

    // rename clause nested in a definition holder statement
    private fun handleRenameNewStyle(statement: SqlDefinitionHolderStatementImpl) {
      val renameToClause = PsiTreeUtil.findChildOfType(statement, SqlRenameToClause::class.java, false)
      handleRenameClause(renameToClause)
    }

    private fun handleRenameClause(renameToClause: SqlRenameToClause?) {
      if (renameToClause == null) return
      val originReference = renameToClause.targetReference
      // The origin is reported as altered even when no new name follows; when a new name exists,
      // it is also reported as dropped.
      handleByRef(ALTER, originReference)
      val childrenOfType = PsiTreeUtil.getChildrenOfTypeAsList(renameToClause, SqlIdentifier::class.java)
      // The first identifier child that is not the origin reference is taken as the new name.
      val targetIdentifier = childrenOfType.firstOrNull { it != originReference }
      if (targetIdentifier != null) {
        handleByRef(DROP, originReference, ObjectKind.TABLE)
        val targetObjectKind = renameToClause.targetObjectKind
        // A clause whose kind is unspecified (ANY) is treated as a table rename.
        val objectKind = if (targetObjectKind == SqlDbElementType.ANY) ObjectKind.TABLE
        else targetObjectKind as ObjectKind
        handleByNameAndParentRef(ALTER, objectKind, targetIdentifier.name, targetIdentifier.isQuotedIdentifier,
                                 originReference?.let { it.qualifierExpression as? SqlReferenceExpression })
      }
    }
  }
}
