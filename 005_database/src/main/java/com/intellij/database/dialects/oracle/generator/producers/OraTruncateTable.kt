/*
 * Builds the Oracle TRUNCATE statement for one or more tables: the keyword, the qualified target
 * names, then up to two trailing clauses, each switched on by a scripting option.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.TruncateTable
import com.intellij.database.dialects.oracle.model.OraTable
import com.intellij.database.script.generator.ScriptingOptionStatic

class OraTruncateTable(context: ScriptingContext, element: OraTable) :
    TruncateTable<OraTable>(context, element) {
  override fun produceTruncate() {
    newCoding {
      // comma-separated list of the qualified names of all target tables
      +"truncate table" + { targets().joined { +it.fqName() } }
      // Each option adds its clause on its own, so both may appear, with the purge clause always
      // first.
      if (options[ScriptingOptionStatic.PURGE_MV_LOG]) {
        +"purge materialized view log"
      }
      if (options[ScriptingOptionStatic.REUSE_STORAGE]) {
        +"reuse storage"
      }
    }
  }
}
