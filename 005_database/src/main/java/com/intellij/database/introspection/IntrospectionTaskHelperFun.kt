/*
 * Resolves object paths to the model schemas that contain them, using the helper's database
 * lookup.
 */
package com.intellij.database.introspection

import com.intellij.database.dialects.base.introspector.BaseIntrospector
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.util.ObjectPath

object IntrospectionTaskHelperFun {
  /** The model schemas the paths lie in (a path without a database is in the current one). */
  @JvmStatic
  fun schemasOf(helper: BaseIntrospector.TaskHelper, elements: Collection<ObjectPath>): Collection<BasicSchema> {
    // Insertion order is kept, and a schema reached by several paths is added only once.
    val result = LinkedHashSet<BasicSchema>()
    for (path in elements) {
      val steps = (1..path.size).mapNotNull { path.getParentAtDepth(it) }
      // A path with no database step is looked up as "@". A database or schema that the model
      // lacks skips the path silently.
      val db = helper.findDatabase(steps.firstOrNull { it.kind == ObjectKind.DATABASE }?.name ?: "@") ?: continue
      val schemaName = steps.firstOrNull { it.kind == ObjectKind.SCHEMA }?.name ?: continue
      db.schemas.get(schemaName)?.let { result += it }
    }
    return result
  }
}
