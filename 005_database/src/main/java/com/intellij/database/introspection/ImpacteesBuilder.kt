/*
 * Collects the paths of objects altered or dropped by an action into two sets sorted by the path
 * comparator, then wraps them in an Impactees. Each include overload builds a path from the names
 * it is given: under the current schema, under a schema of the current database, or under an
 * explicit database. When checkInput is set, every path passes through a shape check that only
 * logs warnings. The path is stored whether or not the check warns.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.diagnostic.Logger
import com.intellij.sql.psi.SqlDbElementType
import java.util.TreeSet

class ImpacteesBuilder {
  val currentDatabase: ObjectPath?
  val currentSchema: ObjectPath
  /**
   * The comparator both orders the paths and merges duplicates, so including the same object twice
   * keeps one entry.
   */
  private val alteredObjects: MutableSet<ObjectPath> = TreeSet(ObjectPath.PATH_COMPARATOR)
  private val droppedObjects: MutableSet<ObjectPath> = TreeSet(ObjectPath.PATH_COMPARATOR)
  val checkInput: Boolean

  constructor(currentDatabase: ObjectPath?, currentSchema: ObjectPath, checkInput: Boolean) {
    this.currentDatabase = currentDatabase
    this.currentSchema = currentSchema
    this.checkInput = checkInput
  }

  /**
   * Only the object name is given, so it is appended to currentSchema.
   */
  fun include(actionType: ActionType, objectName: String, objectNameIsQuoted: Boolean, objectKind: ObjectKind) {
    val o = currentSchema.append(objectName, objectKind, objectNameIsQuoted, null)
    check(o)
    when (actionType) {
      ActionType.ALTER -> alteredObjects.add(o)
      ActionType.DROP -> droppedObjects.add(o)
    }
  }

  fun include(
    actionType: ActionType,
    schemaName: String,
    schemaNameIsQuoted: Boolean,
    objectName: String,
    objectNameIsQuoted: Boolean,
    objectKind: ObjectKind,
  ) {
    // The new schema step is parented on currentDatabase, which may be null.
    val schema = ObjectPath.create(schemaName, ObjectKind.SCHEMA, schemaNameIsQuoted, null, currentDatabase)
    val o = schema.append(objectName, objectKind, objectNameIsQuoted, null)
    check(o)
    when (actionType) {
      ActionType.ALTER -> alteredObjects.add(o)
      ActionType.DROP -> droppedObjects.add(o)
    }
  }

  fun include(
    actionType: ActionType,
    databaseName: String,
    databaseNameIsQuoted: Boolean,
    schemaName: String?,
    schemaNameIsQuoted: Boolean,
    objectName: String,
    objectNameIsQuoted: Boolean,
    objectKind: ObjectKind,
  ) {
    val database = ObjectPath.create(databaseName, ObjectKind.DATABASE, databaseNameIsQuoted, null, null)
    // Without a schema name, the literal "@" is used as the schema step.
    val schema = if (schemaName != null)
      database.append(schemaName, ObjectKind.SCHEMA, schemaNameIsQuoted, null)
    else
      database.append("@", ObjectKind.SCHEMA, false, null)
    val o = schema.append(objectName, objectKind, objectNameIsQuoted, null)
    check(o)
    when (actionType) {
      ActionType.ALTER -> alteredObjects.add(o)
      ActionType.DROP -> droppedObjects.add(o)
    }
  }

  /**
   * The expected shape depends on currentDatabase. When it is set, the path should be database,
   * then schema, then object, at most 3 steps. When it is null, the path should be schema, then
   * object, at most 2 steps. For example, with currentDatabase null, the database-qualified
   * include produces a path that starts with DATABASE and runs 3 steps long, so it triggers two
   * warnings.
   */
  private fun check(o: ObjectPath) {
    if (checkInput) {
      val depth = o.size
      val step1 = o.getParentAtDepth(1)
      val step2 = o.getParentAtDepth(2)
      // The checks don't stop at the first failure, so one path can log several warnings.
      if (depth == 0 || step1 == null) {
        warn(o, "it is empty")
      }
      if (currentDatabase != null) {
        if (step1 == null || step1.kind != ObjectKind.DATABASE) {
          warn(o, "it doesn't start with kind DATABASE")
        }
        if (step2 == null || step2.kind != ObjectKind.SCHEMA) {
          warn(o, "the second part kind is not SCHEMA")
        }
        if (depth > 3) {
          warn(o, "it is too long! (longer than 3)")
        }
      }
      else {
        if (step1 == null || step1.kind != ObjectKind.SCHEMA) {
          warn(o, "it doesn't start with kind SCHEMA")
        }
        if (depth > 2) {
          warn(o, "it is too long! (longer than 2)")
        }
      }
      val kind = o.kind
      // NONE, ANY and UNKNOWN_OBJECT count as unspecified kinds. Any kind ordered after
      // UNKNOWN_OBJECT is reported as not applicable to the model.
      if (kind == ObjectKind.NONE || kind == SqlDbElementType.ANY || kind == ObjectKind.UNKNOWN_OBJECT) {
        warn(o, "The kind of the object is not specified!")
      }
      else if (kind.order > ObjectKind.UNKNOWN_OBJECT.order) {
        warn(o, "The kind of the object is not model-applicable: $kind")
      }
    }
  }

  /**
   * Hands the builder's two sets to the new Impactees.
   */
  fun build(): Impactees {
    return Impactees(alteredObjects, droppedObjects)
  }

  enum class ActionType {
    ALTER,
    DROP
  }

  private companion object {
    private val log = Logger.getInstance(ImpacteesBuilder::class.java)

    /**
     * The attached Exception records the stack trace of the caller that passed the path.
     */
    private fun warn(o: ObjectPath, message: String) {
      val warnMessage = "Passing wrong object path as an impactee: " + o + "\n\tProblem: " + message
      log.warn(warnMessage, Exception(warnMessage))
    }
  }
}
