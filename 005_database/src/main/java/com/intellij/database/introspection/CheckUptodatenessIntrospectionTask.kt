/*
 * Describes an introspection task that asks which of the given object paths in one database are
 * outdated, with a fixed task type order and a readable text form.
 */
package com.intellij.database.introspection

import com.intellij.database.util.ObjectPath

/**
 * Instruction: determine which of specified elements are outdated
 */
class CheckUptodatenessIntrospectionTask(databaseName: String, val elementsToCheck: Collection<ObjectPath>) : DefiniteIntrospectionTask(databaseName, null) {
  override fun getTaskTypeOrder(): Byte {
    return 13
  }

  override fun toString(): String {
    val builder = StringBuilder()
    val n = elementsToCheck.size
    builder.append("Check ").append(n).append(" elements of database ").append(getDatabaseDisplayName()).append(" whether they're outdated:")
    // Each path adds its own tab-indented line under the header, in the collection's iteration
    // order.
    for (e in elementsToCheck) {
      builder.append("\n\t+ ").append(e.toString())
    }
    return builder.toString()
  }
}
