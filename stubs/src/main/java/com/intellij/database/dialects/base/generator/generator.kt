// Stand-in for the host IDE platform: the script generator's producer DSL (statements as word lists).
package com.intellij.database.dialects.base.generator

import com.intellij.database.dialects.oracle.model.RefInfo
import com.intellij.database.script.generator.ScriptingOption

/** What the generator was asked for: its options (unset ones are off). */
class ScriptingContext(val options: Map<ScriptingOption, Boolean> = emptyMap())

class ScriptingOptions(private val values: Map<ScriptingOption, Boolean>) {
  operator fun get(option: ScriptingOption): Boolean = values[option] ?: false
}

/** Text being written: words and clauses separated by single spaces. */
class Coding {
  private val parts = mutableListOf<String>()
  val errors = mutableListOf<String>()

  operator fun String.unaryPlus(): Coding = this@Coding.also { parts += this@unaryPlus }
  operator fun plus(text: String?): Coding = also { if (text != null) parts += text }
  operator fun plus(clause: Coding?): Coding = also { if (clause != null) parts += clause.text }
  operator fun plus(block: Coding.() -> Unit): Coding = also { parts += Coding().apply(block).text }

  /** Each item written by [block], joined with ", ". */
  fun <T> Iterable<T>.joined(block: Coding.(T) -> Unit) {
    parts += joinToString(", ") { Coding().apply { block(it) }.text }
  }

  val text: String get() = parts.joinToString(" ")
  override fun toString() = text
}

abstract class ElementProducer<E>(val context: ScriptingContext, val element: E) {
  /** The statements produced so far. */
  val statements = mutableListOf<String>()
  val options = ScriptingOptions(context.options)

  fun sqlClause(block: Coding.() -> Unit): Coding = Coding().apply(block)

  fun quote(name: String?, force: Boolean): String? = name?.let { if (force) "\"" + it.replace("\"", "\"\"") + "\"" else it }

  fun orError(text: String?, error: String): String = text ?: "???"

  fun name(ref: RefInfo): String = ref.name

  fun newCoding(block: Coding.() -> Unit) {
    statements += Coding().apply(block).text
  }
}
