// Stand-in for the host IDE platform: the producer of TRUNCATE statements.
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext

abstract class TruncateTable<T>(context: ScriptingContext, element: T) : ElementProducer<T>(context, element) {
  /** The tables truncated by one statement: the element, then any the generator merged in. */
  val targets = mutableListOf(element)

  fun targets(): Iterable<T> = targets

  abstract fun produceTruncate()
}
