/*
 * Tests the registered SQL affect analyzers. Each script is parsed into PSI for a dialect and
 * handed to the analyzer of its DBMS, and the resulting altered and dropped object paths are
 * compared as text. The cases cover generic DDL, search-path schemas, qualifier quoting, MSSQL
 * sp_rename, Oracle renames, nested blocks, and statements that record nothing.
 */
package com.intellij.database

import com.intellij.database.dialects.SqlAffectAnalyzer
import com.intellij.database.introspection.Impactees
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.SearchPath
import com.intellij.ide.plugins.HostProject
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.mssql.MsDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** The analyzers registered in plugin.xml, fed the PSI the host's parser makes. */
class AffectAnalyzerTest {
  /**
   * MSSQL gets its own dialect instance; other DBMSs get a generic dialect built from the enum
   * name. Without a search path, unqualified names land in the placeholder schema "@".
   */
  private fun analyze(dbms: Dbms, script: String, searchPath: SearchPath? = null): Impactees {
    val dialect = if (dbms == Dbms.MSSQL) MsDialect.INSTANCE else SqlLanguageDialect(dbms.name)
    val psi = SqlPsiElementFactory.createScriptFromText(script, dialect, HostProject("test", "."))
    return SqlAffectAnalyzer.forDbms(dbms).determineAffectedObjects(dbms, psi, searchPath)
  }

  /**
   * List equality depends on order, so these assertions also depend on the set's iteration order.
   */
  private fun Set<ObjectPath>.texts() = map { it.toString() }

  @Test
  fun genericScriptGivesAlteredAndDroppedPaths() {
    // A create counts as altered, so t1 and t2 both land in alteredObjects; only the drop goes to
    // droppedObjects.
    val r = analyze(Dbms.POSTGRES, "create table t1 (id int); alter table t2 add c int; drop table t3")
    assertEquals(listOf("schema:@/table:t1", "schema:@/table:t2"), r.alteredObjects.texts())
    assertEquals(listOf("schema:@/table:t3"), r.droppedObjects.texts())
  }

  @Test
  fun emptyScriptGivesEmptyResult() {
    // assertSame checks that an empty script returns the shared EMPTY instance, not just an equal
    // empty result.
    assertSame(Impactees.EMPTY, analyze(Dbms.POSTGRES, ""))
  }

  @Test
  fun searchPathSchemaIsUsedForUnqualifiedNames() {
    // With schema app on the search path, the unqualified view lands in app instead of "@".
    val r = analyze(Dbms.POSTGRES, "create view v as select 1", SearchPath(listOf(ObjectPath.create("app", ObjectKind.SCHEMA))))
    assertEquals(listOf("schema:app/view:v"), r.alteredObjects.texts())
  }

  @Test
  fun schemaQualifierIsMarkedQuotedWhateverItsSpelling() {
    // The quoting flag follows whether a schema name was found, as BaseAffectAnalyzer says: "hr" is recorded as quoted.
    val r = analyze(Dbms.ORACLE, "drop table hr.emp")
    assertEquals(listOf("schema:\"hr\"/table:emp"), r.droppedObjects.texts())
  }

  @Test
  fun msSpRenameDropsOldNameAndAltersNewOne() {
    // Renaming 'a.t1' to 't2' drops the old name and alters the new one in the same schema a, both
    // as generic schema-object paths under database "@".
    val r = analyze(Dbms.MSSQL, "EXEC sp_rename 'a.t1','t2'")
    assertEquals(listOf("database:@/schema:a/schema-object:t1"), r.droppedObjects.texts())
    assertEquals(listOf("database:@/schema:a/schema-object:t2"), r.alteredObjects.texts())
  }

  @Test
  fun msSpRenameOfColumnAltersItsOwner() {
    // With the 'COLUMN' argument, the three-part name dbo.t.c is read as a column, so only its
    // table t is altered and nothing is dropped.
    val r = analyze(Dbms.MSSQL, "EXEC sp_rename 'dbo.t.c', 'd', 'COLUMN'")
    assertEquals(listOf("database:@/schema:dbo/schema-object:t"), r.alteredObjects.texts())
    assertEquals(emptyList<String>(), r.droppedObjects.texts())
  }

  @Test
  fun msDropTakesItsQualifiersFromTheContextAsQuoted() {
    // The database and schema parts of the three-part name are recorded quoted, while the table
    // name t1 is not.
    assertEquals(listOf("database:\"db\"/schema:\"s\"/table:t1"), analyze(Dbms.MSSQL, "drop table db.s.t1").droppedObjects.texts())
  }

  @Test
  fun msOtherCallsRecordNothing() {
    // A procedure other than sp_rename adds no path at all.
    assertEquals(false, analyze(Dbms.MSSQL, "EXEC sp_help 't1'").hasObjects)
  }

  @Test
  fun oracleRenameToDropsOldAndAltersNew() {
    val r = analyze(Dbms.ORACLE, "ALTER TABLE t RENAME TO u")
    assertEquals(listOf("schema:@/table:t"), r.droppedObjects.texts())
    assertEquals(listOf("schema:@/table:u"), r.alteredObjects.texts())
  }

  @Test
  fun oracleRenameKeepsTheSchemaOfTheOriginal() {
    // The new name u keeps the schema hr of the renamed table, quoted as schema qualifiers are.
    val r = analyze(Dbms.ORACLE, "alter table hr.t rename to u")
    assertEquals(listOf("schema:\"hr\"/table:u"), r.alteredObjects.texts())
  }

  @Test
  fun oracleRenameStatementAltersBothNamesAndDropsTheOld() {
    // Unlike ALTER TABLE ... RENAME TO above, the RENAME statement records t1 in both sets and t2
    // only as altered.
    val r = analyze(Dbms.ORACLE, "RENAME t1 TO t2")
    assertEquals(listOf("schema:@/table:t1", "schema:@/table:t2"), r.alteredObjects.texts())
    assertEquals(listOf("schema:@/table:t1"), r.droppedObjects.texts())
  }

  @Test
  fun nestedBatchBlocksAndConstraintDefinitionsAreWalked() {
    // The drop in the outer block and the constraint added inside the inner block are both found,
    // so the walk descends into nested blocks and into constraint definitions.
    val r = analyze(Dbms.POSTGRES, "begin drop table t1; begin alter table s.t2 add constraint pk primary key (id); end; end")
    assertEquals(listOf("schema:\"s\"/table:t2"), r.alteredObjects.texts())
    assertEquals(listOf("schema:@/table:t1"), r.droppedObjects.texts())
  }

  @Test
  fun alterOrDropOfAnUnknownKindOfObjectRecordsNothing() {
    // Neither statement targets a kind that gets a path, so both sets stay empty.
    assertEquals(false, analyze(Dbms.POSTGRES, "alter session set x = 1; drop user bob").hasObjects)
  }

  @Test
  fun droppedSchemaIsNotQualifiedByItself() {
    // A dropped schema is placed under the placeholder schema "@", not qualified by its own name.
    assertEquals(listOf("schema:@/schema:foo"), analyze(Dbms.POSTGRES, "drop schema foo").droppedObjects.texts())
  }
}
