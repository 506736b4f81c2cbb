/*
 * Describes an object to refresh purely by its names and quoting flags, with "@" standing for an
 * unspecified database or schema. The secondary constructors turn optional ObjectPart pieces or
 * nullable names into that form. fromPath picks the database, schema and object parts out of an
 * ObjectPath by the kinds of its top parents. Mentions sort with unspecified database or schema
 * first, and toString wraps quoted names in double quotes.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPart
import com.intellij.database.util.ObjectPath

/**
 * Representation of object, that should be refreshed.
 *
 * Used for refreshing of any SQL object on basis of names,
 * unlike [AffectedObjectMention], that is built and works on basis of introspection structures.
 *
 * NB! Basic name of database or schema equals to "@", if the default one is used.
 */
data class AffectedObjectScriptedMention(
  @JvmField val databaseName: String,
  @JvmField val databaseNameIsQuoted: Boolean,
  @JvmField val schemaName: String,
  @JvmField val schemaNameIsQuoted: Boolean,
  @JvmField val objectName: String,
  @JvmField val objectNameIsQuoted: Boolean,
  @JvmField val objectKind: ObjectKind,
  @JvmField val belongingAreaKind: BelongingAreaKind?,
  @JvmField val affectionType: ObjectAffectionType
) : Comparable<AffectedObjectScriptedMention> {
  /**
   * Computed once from the name alone, so any database name equal to "@" counts as unspecified,
   * quoted or not.
   */
  val databaseIsSpecified: Boolean = databaseName != "@"
  val schemaIsSpecified: Boolean = schemaName != "@"

  constructor(databasePart: ObjectPart?,
              schemaPart: ObjectPart?,
              objectPart: ObjectPart,
              belongingAreaKind: BelongingAreaKind?,
              affectionType: ObjectAffectionType)
    : this(
    databasePart?.name, databasePart?.isQuoted,
    schemaPart?.name, schemaPart?.isQuoted,
    objectPart.name, objectPart.isQuoted,
    objectPart.kind, belongingAreaKind, affectionType
  )

  /**
   * A null name becomes "@" and a null quoting flag becomes false, so a missing database or schema
   * part ends up unspecified and unquoted.
   */
  constructor(
    databaseName: String?, databaseNameIsQuoted: Boolean?,
    schemaName: String?, schemaNameIsQuoted: Boolean?,
    objectName: String, objectNameIsQuoted: Boolean,
    objectKind: ObjectKind, belongingAreaKind: BelongingAreaKind?,
    affectionType: ObjectAffectionType)
    : this(
    databaseName ?: "@", databaseNameIsQuoted
                         ?: false,
    schemaName ?: "@", schemaNameIsQuoted
                       ?: false,
    objectName, objectNameIsQuoted,
    objectKind, belongingAreaKind, affectionType
  )

  override fun toString(): String =
    "${quote(databaseName, databaseNameIsQuoted)}/${quote(schemaName, schemaNameIsQuoted)}/${quote(objectName, objectNameIsQuoted)}:${objectKind.code()}->${affectionType.code}"

  override fun compareTo(other: AffectedObjectScriptedMention): Int {
    var z = 0
    // Unspecified sorts before specified: "@" (0) against "db" (1) gives -1 before the names are
    // compared.
    z = if (z == 0) ((if (databaseIsSpecified) 1 else 0) - (if (other.databaseIsSpecified) 1 else 0)).toInt() else z
    z = if (z == 0) String.CASE_INSENSITIVE_ORDER.compare(databaseName, other.databaseName) else z
    z = if (z == 0) ((if (schemaIsSpecified) 1 else 0) - (if (other.schemaIsSpecified) 1 else 0)).toInt() else z
    z = if (z == 0) String.CASE_INSENSITIVE_ORDER.compare(schemaName, other.schemaName) else z
    // A null area kind is compared as order 9, placing it after any kind with a lower order.
    // affectionType takes no part here, so mentions differing only in it compare as 0.
    z = if (z == 0) (belongingAreaKind?.order ?: 9) - (other.belongingAreaKind?.order ?: 9) else z
    z = if (z == 0) objectKind.order - other.objectKind.order else z
    z = if (z == 0) String.CASE_INSENSITIVE_ORDER.compare(objectName, other.objectName) else z
    return z
  }

  companion object {
    @JvmStatic
    private fun quote(name: String, nameIsQuoted: Boolean): String = if (nameIsQuoted) "\"$name\"" else name

    @JvmStatic
    fun fromPath(objectPath: ObjectPath,
                 belongingAreaKind: BelongingAreaKind?,
                 affectionType: ObjectAffectionType): AffectedObjectScriptedMention {
      // The parents at depths 1 to 3 are read up front, and a missing one yields kind NONE through
      // the null-safe lookups below.
      val p1 = objectPath.getParentAtDepth(1)
      val p2 = objectPath.getParentAtDepth(2)
      val p3 = objectPath.getParentAtDepth(3)
      val k1 = p1 ?.kind ?: ObjectKind.NONE
      val k2 = p2 ?.kind ?: ObjectKind.NONE
      // With a database at depth 1 and a schema at depth 2, the object is p3, or the schema part
      // itself when p3 is absent. With nothing at depth 2, the object is p3 or the database part.
      // With any other kind there, p2 becomes the object and no schema is set.
      return if (k1 == ObjectKind.DATABASE) {
        if (k2 == ObjectKind.SCHEMA) {
          AffectedObjectScriptedMention(p1!!, p2, p3 ?: p2!!, belongingAreaKind, affectionType)
        }
        else if (k2 == ObjectKind.NONE) {
          AffectedObjectScriptedMention(p1!!, null, p3 ?: p1, belongingAreaKind, affectionType)
        }
        else {
          AffectedObjectScriptedMention(p1!!, null, p2 ?: p1, belongingAreaKind, affectionType)
        }
      }
      else if (k1 == ObjectKind.SCHEMA) {
        // A schema at the top leaves the database as "@", and the object is p2 or, without it, the
        // schema part.
        AffectedObjectScriptedMention(null, p1!!, p2 ?: p1, belongingAreaKind, affectionType)
      }
      else if (k1 == ObjectKind.NONE) {
        if (p1 != null) {
          AffectedObjectScriptedMention(null, null, p1, belongingAreaKind, affectionType)
        }
        else {
          // no parent at all: an empty, unnamed object
          AffectedObjectScriptedMention(null, false, null, false, "", false, ObjectKind.NONE, belongingAreaKind, affectionType)
        }
      }
      else {
        // Any other top kind makes p1 itself the object, leaving both database and schema as "@".
        AffectedObjectScriptedMention(null, null, p1!!, belongingAreaKind, affectionType)
      }
    }
  }
}
