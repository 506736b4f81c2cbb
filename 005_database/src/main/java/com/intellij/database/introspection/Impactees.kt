/*
 * Holds two sets of object paths, altered and dropped. It offers their union, a flag telling
 * whether either set has entries, and a text listing of both. ImpacteesBuilder.build produces
 * instances.
 */
package com.intellij.database.introspection

import com.intellij.database.util.ObjectPath
import com.intellij.database.util.common.StringFun

/**
 * Lists the objects affected by some execution or introspection session.
 */
class Impactees(@JvmField val alteredObjects: Set<ObjectPath>, @JvmField val droppedObjects: Set<ObjectPath>) {
  /**
   * A new union is computed on each access, and a path found in both sets appears once.
   */
  val allObjects: Set<ObjectPath>
    get() = alteredObjects + droppedObjects

  /**
   * The JVM name lets Java callers write hasObjects() instead of getHasObjects().
   */
  @get:JvmName("hasObjects")
  val hasObjects: Boolean
    get() = !alteredObjects.isEmpty() || !droppedObjects.isEmpty()

  override fun toString(): String {
    val builder = StringBuilder()
    if (!alteredObjects.isEmpty()) {
      builder.append(alteredObjects.size).append(" altered objects:")
      for (o in alteredObjects) {
        builder.append("\n\t+ ").append(o)
      }
    }
    if (!droppedObjects.isEmpty()) {
      // Keeps the dropped section on its own line when the altered list was written before it.
      StringFun.appendSuffixIfNo(builder, '\n')
      builder.append(droppedObjects.size).append(" dropped objects:")
      for (o in droppedObjects) {
        builder.append("\n\t+ ").append(o)
      }
    }
    return builder.toString()
  }

  companion object {
    /**
     * Shared instance with two empty sets, so hasObjects is false and toString yields an empty
     * string.
     */
    @JvmField
    val EMPTY: Impactees = Impactees(setOf(), setOf())
  }
}
