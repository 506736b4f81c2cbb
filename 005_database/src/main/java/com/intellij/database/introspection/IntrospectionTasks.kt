/*
 * Concrete introspection tasks, each naming its database and returning a type-order byte and
 * readable text. The orders rise from listing schemas (2), through whole-database (3),
 * database-objects (4) and schemas (5), to element refresh (6); the base class exposes them so
 * tasks of different types can be ordered. The server task extends IntrospectionTask directly, so
 * it has no database and no order. IntrospectionTasks builds the whole-database task from a model
 * database.
 */
package com.intellij.database.introspection

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.util.ObjectPath

/** Introspect one whole database. */
class DatabaseIntrospectionTask(databaseName: String) : DefiniteIntrospectionTask(databaseName, null) {
  override fun getTaskTypeOrder(): Byte = 3
  /**
   * The name goes through getDatabaseDisplayName, so "@" or an empty name prints as "(default)".
   */
  override fun toString() = "Introspect database ${getDatabaseDisplayName()}"
}

/** Introspect the database-level objects of one database. */
class DatabaseObjectsIntrospectionTask(databaseName: String) : DefiniteIntrospectionTask(databaseName, null) {
  override fun getTaskTypeOrder(): Byte = 4
  override fun toString() = "Introspect database objects of ${getDatabaseDisplayName()}"
}

/** Introspect the named schemas of one database. */
class SchemasIntrospectionTask(databaseName: String, val schemaNames: Collection<String>) : DefiniteIntrospectionTask(databaseName, null) {
  override fun getTaskTypeOrder(): Byte = 5
  override fun toString() = "Introspect schemas $schemaNames of database ${getDatabaseDisplayName()}"
}

/** Refresh the listed elements, or the whole database when [containsDatabaseItself]. */
class RegularIntrospectionTask(databaseName: String,
                               val elementsToRefresh: Collection<ObjectPath>,
                               val containsDatabaseItself: Boolean) : DefiniteIntrospectionTask(databaseName, null) {
  override fun getTaskTypeOrder(): Byte = 6
  /**
   * Only the count of elements is printed, not their paths, so a long refresh list still gives
   * short text.
   */
  override fun toString() = "Refresh ${elementsToRefresh.size} elements of database ${getDatabaseDisplayName()}"
}

/** List the schemas of one database. */
class ListSchemasTask(databaseName: String) : DefiniteIntrospectionTask(databaseName, null) {
  override fun getTaskTypeOrder(): Byte = 2
  override fun toString() = "List schemas of database ${getDatabaseDisplayName()}"
}

/** Introspect server-level objects. */
class ServerObjectsIntrospectionTask : IntrospectionTask() {
  override fun toString() = "Introspect server objects"
}

object IntrospectionTasks {
  @JvmStatic
  fun prepareDatabaseTask(db: BasicDatabase): IntrospectionTask = DatabaseIntrospectionTask(db.name)
}
