/*
 * Tests the ORACLE predicates helper and TRUNCATE producer, both created from their registry
 * entries with the DBMS and extra constructor arguments. Equality against a date-typed column
 * checks how a value string becomes a date literal, a timestamp literal, a kept expression or a
 * bind parameter. The full-text cases depend on the column's index type and its owner, and the
 * truncate cases check the option clauses.
 */
package com.intellij.database

import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.ComparePredicateOperation.EQ
import com.intellij.database.data.types.LogicalType
import com.intellij.database.data.types.StringPredicateValue
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.oracle.OraPredicatesHelper
import com.intellij.database.dialects.oracle.generator.producers.OraTruncateTable
import com.intellij.ide.plugins.PluginRegistry
import com.intellij.database.dialects.oracle.model.OraColumn
import com.intellij.database.dialects.oracle.model.OraIndex
import com.intellij.database.dialects.oracle.model.OraTable
import com.intellij.database.dialects.oracle.model.RefInfo
import com.intellij.database.script.generator.ScriptingOptionStatic.PURGE_MV_LOG
import com.intellij.database.script.generator.ScriptingOptionStatic.REUSE_STORAGE
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** Oracle filter predicates and the TRUNCATE producer, as registered for ORACLE (plugin.xml). */
class OracleTest {
  /**
   * Picks the single entry of the point registered for ORACLE, and passes Dbms.ORACLE first and
   * then the given arguments to the constructor.
   */
  private fun registered(point: String, vararg args: Any) = PluginRegistry.byName("com.intellij.database.$point").single { it.get("dbms") == "ORACLE" }
    .let { PluginRegistry.instantiate(PluginRegistry.loadClass(it.implementation()), Dbms.ORACLE, *args) }

  private val helper = registered("predicatesHelper") as OraPredicatesHelper
  private val hired = ColumnRef("HIRED", domain = Domain("date", LogicalType.DATE))

  /**
   * Compares the column HIRED, which has a DATE domain, with EQ under the alias e. !! fails the
   * test when the helper returns no predicate.
   */
  private fun eq(value: String) = helper.equalsPredicate(hired, StringPredicateValue(value), EQ, true, null, "e")!!.produce()

  @Test
  fun stringComparedWithDateBecomesDateLiteral() {
    assertEquals("e.HIRED = DATE '2024-03-05'", eq("2024-03-05"))
  }

  @Test
  fun dateWithTimeBecomesTimestampLiteral() {
    // A quoted value with hours and minutes becomes a timestamp literal with the seconds filled in
    // as :00.
    assertEquals("e.HIRED = TIMESTAMP '2024-03-05 10:30:00'", eq("'2024-03-05 10:30'"))
  }

  @Test
  fun existingLiteralIsKeptAndOtherTextStaysAParameter() {
    // Surrounding spaces are trimmed and a TO_DATE call is kept as written, while text that is not
    // a date becomes the ? parameter.
    assertEquals("e.HIRED = TO_DATE('05.03.2024','DD.MM.YYYY')", eq(" TO_DATE('05.03.2024','DD.MM.YYYY') "))
    assertEquals("e.HIRED = ?", eq("yesterday"))
  }

  @Test
  fun fullTextPredicateOverIndexedColumn() {
    val table = OraTable("HR", "EMP")
    val notes = OraColumn("NOTES", table)
    val other = OraColumn("NAME", table)
    // Only NOTES is covered by an index of type CTXRULE owned by CTXSYS, so the NAME column below
    // gets null.
    table.indices += OraIndex("IX1", listOf(notes), RefInfo("CTXRULE", "CTXSYS"))
    val fts = helper.ftsPredicate(ColumnRef("NOTES", notes), StringPredicateValue("x"), null, null)
    // The text passed to produce is the parameter placed inside the MATCHES call.
    assertEquals("MATCHES(NOTES, ?) > 0", fts!!.produce("?"))
    assertNull(helper.ftsPredicate(ColumnRef("NAME", other), StringPredicateValue("x"), null, null))
  }

  @Test
  fun indextypeOfAnotherOwnerGivesNoPredicate() {
    val table = OraTable("HR", "EMP")
    val notes = OraColumn("NOTES", table)
    table.indices += OraIndex("IX1", listOf(notes), RefInfo("CONTEXT", "HR"))
    // With indextype CONTEXT owned by HR instead of CTXSYS, no predicate is made.
    assertNull(helper.ftsPredicate(ColumnRef("NOTES", notes), StringPredicateValue("x"), null, null))
  }

  private fun truncate(vararg on: com.intellij.database.script.generator.ScriptingOption) =
    (registered("truncateTableProducer", ScriptingContext(on.associateWith { true }), OraTable("HR", "EMP")) as OraTruncateTable)
      .apply { produceTruncate() }.statements

  @Test
  fun truncateWithAndWithoutOptions() {
    assertEquals(listOf("truncate table HR.EMP"), truncate())
    // The purge clause comes before reuse storage even though the options are passed the other way
    // round.
    assertEquals(listOf("truncate table HR.EMP purge materialized view log reuse storage"), truncate(REUSE_STORAGE, PURGE_MV_LOG))
  }
}
