/*
 * Holds one introspected object's names, its resolved database and schema (either may be null),
 * its kind, area kind and affection type, and orders such mentions by database, schema, area,
 * kind, refresh order and name.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicSchema

data class AffectedObjectMention(
    val databaseName: String,
    val database: BasicDatabase?,
    val schemaName: String,
    val schema: BasicSchema?,
    val objectName: String,
    val objectKind: ObjectKind,
    val belongingAreaKind: BelongingAreaKind,
    val affectionType: ObjectAffectionType
) : Comparable<AffectedObjectMention> {
    /**
     * Each key is consulted only while all earlier keys tie, and the name keys ignore case, so
     * "Foo" and "foo" compare as 0 even though data-class equals still tells them apart.
     */
    override fun compareTo(other: AffectedObjectMention): Int {
        var z = 0
        z = if (z == 0) String.CASE_INSENSITIVE_ORDER.compare(databaseName, other.databaseName) else z
        z = if (z == 0) String.CASE_INSENSITIVE_ORDER.compare(schemaName, other.schemaName) else z
        z = if (z == 0) belongingAreaKind.order - other.belongingAreaKind.order else z
        z = if (z == 0) objectKind.order - other.objectKind.order else z
        z = if (z == 0) affectionType.refreshingOrder - other.affectionType.refreshingOrder else z
        z = if (z == 0) String.CASE_INSENSITIVE_ORDER.compare(objectName, other.objectName) else z
        return z
    }

    override fun toString(): String = "$databaseName/$schemaName/$objectName:${objectKind.code()}->${affectionType.code}"
}
