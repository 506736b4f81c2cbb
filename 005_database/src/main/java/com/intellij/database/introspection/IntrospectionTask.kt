package com.intellij.database.introspection

/** One unit of introspection work. */
abstract class IntrospectionTask

/** A task bound to one database; [getTaskTypeOrder] orders tasks of different types. */
abstract class DefiniteIntrospectionTask(val databaseName: String, val database: Any?) : IntrospectionTask() {
  open fun getTaskTypeOrder(): Byte = 0

  /** The database name, or "the default database" for the "@" placeholder. */
  fun getDatabaseDisplayName(): String = if (databaseName == "@" || databaseName.isEmpty()) "(default)" else databaseName
}
