/*
 * Unit tests of introspection value types. They cover building impactee sets, the ordering and
 * text of scripted and model mentions, family fragment text, and the up-to-dateness task. Some
 * cases pin behavior to keep in mind when changing these types, such as a built result sharing the
 * builder's sets and a sorted set merging mentions that are not equal.
 */
package com.intellij.database

import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.AffectedObjectScriptedMention
import com.intellij.database.introspection.BelongingAreaKind
import com.intellij.database.introspection.CheckUptodatenessIntrospectionTask
import com.intellij.database.introspection.FamilyFragment
import com.intellij.database.introspection.ImpacteesBuilder
import com.intellij.database.introspection.ImpacteesBuilder.ActionType.ALTER
import com.intellij.database.introspection.ImpacteesBuilder.ActionType.DROP
import com.intellij.database.introspection.ObjectAffectionType
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPath
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.TreeSet

/** ImpacteesBuilder, mentions, fragments and the up-to-dateness task. */
class ValueTypesTest {
  @Test
  fun impacteesBuilderBuildsAlteredAndDroppedSets() {
    // Unqualified includes land in the builder's default schema, public.
    val b = ImpacteesBuilder(null, ObjectPath.create("public", ObjectKind.SCHEMA), true)
    b.include(ALTER, "t1", false, ObjectKind.TABLE)
    // The true flag after Emp makes it print quoted, while hr, passed with false, prints plain.
    b.include(DROP, "hr", false, "Emp", true, ObjectKind.TABLE)
    val r = b.build()
    assertEquals(listOf("schema:public/table:t1"), r.alteredObjects.map { it.toString() })
    assertEquals(listOf("schema:hr/table:\"Emp\""), r.droppedObjects.map { it.toString() })
    // The text gives the altered set and then the dropped set, each with a count header and
    // tab-indented entries.
    assertEquals("1 altered objects:\n\t+ schema:public/table:t1\n1 dropped objects:\n\t+ schema:hr/table:\"Emp\"", r.toString())
  }

  @Test
  fun builtImpacteesShareTheBuilderSets() {
    // ImpacteesBuilder.kt:123-125: a later include changes a result already handed out.
    val b = ImpacteesBuilder(null, ObjectPath.create("s", ObjectKind.SCHEMA), false)
    // The result is built while the builder is still empty; hasObjects is read only after the
    // later include.
    val r = b.build()
    b.include(ALTER, "t", false, ObjectKind.TABLE)
    assertEquals(true, r.hasObjects)
  }

  @Test
  fun threePartIncludeWithoutDatabaseIsStillRecorded() {
    // The path check only warns.
    val b = ImpacteesBuilder(null, ObjectPath.create("s", ObjectKind.SCHEMA), true)
    // With a database db and a null schema, the schema step prints as "@" and the path is kept.
    b.include(ALTER, "db", false, null, false, "t", false, ObjectKind.TABLE)
    assertEquals(listOf("database:db/schema:@/table:t"), b.build().alteredObjects.map { it.toString() })
  }

  /**
   * Steps are given outermost first. At least one step is needed, since steps[0] is read without a
   * check.
   */
  private fun path(vararg steps: Pair<String, ObjectKind>): ObjectPath {
    var p = ObjectPath.create(steps[0].first, steps[0].second)
    for (s in steps.drop(1)) p = p.append(s.first, s.second)
    return p
  }

  @Test
  fun mentionFromPathOrderAndText() {
    val full = AffectedObjectScriptedMention.fromPath(
      path("sales" to ObjectKind.DATABASE, "hr" to ObjectKind.SCHEMA, "emp" to ObjectKind.TABLE), BelongingAreaKind.SCHEMA, ObjectAffectionType.ALTERED)
    val schemaOnly = AffectedObjectScriptedMention.fromPath(path("hr" to ObjectKind.SCHEMA, "dept" to ObjectKind.TABLE), null, ObjectAffectionType.DROPPED)
    // The text reads database/schema/name:kind->code, and a path without a database prints "@" in
    // its place.
    assertEquals("sales/hr/emp:table->alter", full.toString())
    assertEquals("@/hr/dept:table->drop", schemaOnly.toString())
    // The mention without a database sorts before the one in sales.
    assertEquals(listOf(schemaOnly, full), listOf(full, schemaOnly).sorted())
  }

  @Test
  fun mentionsDifferingOnlyInAffectionCollapseInSortedSet() {
    // AffectedObjectScriptedMention.kt: compareTo ignores affectionType, which equals includes.
    val p = path("hr" to ObjectKind.SCHEMA, "t" to ObjectKind.TABLE)
    val a = AffectedObjectScriptedMention.fromPath(p, null, ObjectAffectionType.ALTERED)
    val d = AffectedObjectScriptedMention.fromPath(p, null, ObjectAffectionType.DROPPED)
    assertEquals(false, a == d)
    // The two are unequal under equals, yet a TreeSet keeps only one because it compares with
    // compareTo alone.
    assertEquals(1, TreeSet(listOf(a, d)).size)
  }

  @Test
  fun emptyPathGivesUnnamedMention() {
    // A single step of kind NONE fills both the database and the schema with "@".
    val m = AffectedObjectScriptedMention.fromPath(ObjectPath.create("x", ObjectKind.NONE), null, ObjectAffectionType.CREATED)
    assertEquals("@/@/x:none->create", m.toString())
  }

  @Test
  fun modelMentionsSortByAffectionBeforeNameAndRenderTheirParts() {
    val alter = AffectedObjectMention("Sales", null, "hr", null, "a", ObjectKind.TABLE, BelongingAreaKind.SCHEMA, ObjectAffectionType.ALTERED)
    val drop = AffectedObjectMention("sales", null, "HR", null, "b", ObjectKind.TABLE, BelongingAreaKind.SCHEMA, ObjectAffectionType.DROPPED)
    // The dropped mention sorts first even though its name b comes after a.
    assertEquals(listOf(drop, alter), listOf(alter, drop).sorted())
    // Database and schema names print exactly as given, with no case folding.
    assertEquals("sales/HR/b:table->drop", drop.toString())
  }

  @Test
  fun familyFragmentTexts() {
    // An empty set is called empty; otherwise the text gives the count, the kind in plural when
    // there is more than one, and the names joined by commas.
    assertEquals("Empty fragment of index", FamilyFragment(ObjectKind.INDEX, emptySet()).toString())
    assertEquals("Fragment of 1 table: a", FamilyFragment(ObjectKind.TABLE, "a").toString())
    assertEquals("Fragment of 2 indices: a, b", FamilyFragment(ObjectKind.INDEX, linkedSetOf("a", "b")).toString())
  }

  @Test
  fun uptodatenessTaskOrderAndText() {
    val task = CheckUptodatenessIntrospectionTask("db1", listOf(ObjectPath.create("s", ObjectKind.SCHEMA).append("t", ObjectKind.TABLE)))
    // 13 is higher than the order of any task in IntrospectionTasks.
    assertEquals(13.toByte(), task.getTaskTypeOrder())
    // The text gives the count and then each path on its own tab-indented line.
    assertEquals("Check 1 elements of database db1 whether they're outdated:\n\t+ schema:s/table:t", task.toString())
  }
}
