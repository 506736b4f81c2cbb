/*
 * Reports which objects a T-SQL sp_rename call affects. The determiner from prepareDeterminer
 * ignores every call not named sp_rename. handleSpRename reads the first two arguments as string
 * literals and the optional third as the object type. A database rename drops the old name and
 * alters the new one. An index, column or object rename only alters the old name. With no type or
 * USERDATATYPE, it drops the old name and alters a rebuilt name.
 */
package com.intellij.database.dialects.mssql

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseAffectAnalyzer
import com.intellij.database.introspection.ImpacteesBuilder.ActionType
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.SearchPath
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlCallStatement
import com.intellij.sql.psi.SqlStringLiteralExpression
import com.intellij.sql.dialects.mssql.MsDialect
import java.util.Locale

class MsAffectAnalyzer : BaseAffectAnalyzer() {
  override fun prepareDeterminer(dbms: Dbms, searchPath: SearchPath?): Determiner {
    return MsDeterminer(searchPath)
  }

  private class MsDeterminer(searchPath: SearchPath?) : MultiDatabaseDeterminer(searchPath) {
    override fun analyzeCallStatement(statement: SqlCallStatement) {
      // A null callable name compares unequal, so unnamed calls are skipped.
      if (statement.callableReference?.name.equals("sp_rename", ignoreCase = true)) {
        handleSpRename(statement)
      }
    }

    private fun handleSpRename(st: SqlCallStatement) {
      val arguments = st.arguments
      if (arguments.size < 2) return
      val oldNameArg = (arguments[0] as? SqlStringLiteralExpression)?.value
      val newNameArg = (arguments[1] as? SqlStringLiteralExpression)?.value

      if (oldNameArg == null || newNameArg == null) {
        return
      }

      // The old name uses the statement's own dialect when it has one, while the new database name
      // below is always parsed with MsDialect.
      val dialect = st.language as? SqlLanguageDialect
                    ?: MsDialect.INSTANCE
      val project = st.project
      // Locale.ROOT keeps type matching independent of the default locale. A missing or
      // non-literal third argument gives null.
      when ((arguments.getOrNull(2) as? SqlStringLiteralExpression)?.value?.uppercase(Locale.ROOT)) {
        null,
        "USERDATATYPE" -> {
          // renamed as a plain schema object below
        }
        "DATABASE" -> {
          val old = parseQualifiedIdentifier(oldNameArg, dialect, project) ?: return
          val renamed = parseQualifiedIdentifier(newNameArg, MsDialect.INSTANCE, project) ?: return

          // Database names must be exactly one part, or nothing is recorded.
          if (old.size != 1 || renamed.size != 1) {
            return
          }

          acceptObject(ActionType.DROP, ObjectKind.DATABASE, old)
          acceptObject(ActionType.ALTER, ObjectKind.DATABASE, renamed)
          return
        }
        "INDEX",
        "COLUMN",
        "OBJECT" -> {
          val old = parseQualifiedIdentifier(oldNameArg, dialect, project, 1) ?: return
          acceptObject(ActionType.ALTER, ObjectKind.SCHEMA_OBJECT, old)
          return
        }
        else -> {
          return
        }
      }
      val old = parseQualifiedIdentifier(oldNameArg, dialect, project) ?: return
      val oldSize = old.size
      if (oldSize == 0) return
      // The drop is recorded before the new name is parsed, so it stands even if the new name is
      // rejected.
      acceptObject(ActionType.DROP, ObjectKind.SCHEMA_OBJECT, old)

      val new = parseQualifiedIdentifier(newNameArg, dialect, project) ?: return
      if (new.size != 1) return

      // new name replaces only the first part, the rest of the old qualifier is kept
      val newName = ArrayList<com.intellij.sql.psi.SqlNameElement>(oldSize)
      newName.add(new[0])
      // Old parts [a, b, c] with new [x] give [x, b, c].
      if (oldSize > 1) {
        newName.addAll(old.subList(1, oldSize))
      }
      acceptObject(ActionType.ALTER, ObjectKind.SCHEMA_OBJECT, newName)
    }
  }
}
