// Stand-in for the host IDE platform: data-grid value and predicate types.
package com.intellij.database.data.types

import com.intellij.database.Dbms
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.model.basic.BasicTableOrViewColumn

/** A grid column: its name, the model column behind it (if known) and its domain. */
class ColumnRef(val name: String, val column: BasicTableOrViewColumn? = null, val domain: Domain? = null)

fun ColumnRef.toBasicColumn(): BasicTableOrViewColumn? = column

enum class LogicalType { UNKNOWN, NUMBER, TEXT, DATE, TIME, TIMESTAMP, TIME_WITH_TIMEZONE, TIMESTAMP_WITH_TIMEZONE, JSON, BOOLEAN }

/** Checks whether a text is in the format a value of the type is shown in. */
class FormatTester(val dbms: Dbms, val type: LogicalType)

fun ColumnRef.getFormatTester(dbms: Dbms, type: LogicalType): FormatTester? = FormatTester(dbms, type)

interface PredicateValue

class StringPredicateValue(val str: String) : PredicateValue

/** A value given later as a statement parameter. */
object Placeholder : PredicateValue

interface PredicateOperation

enum class ComparePredicateOperation(val sql: String) : PredicateOperation { EQ("="), NEQ("<>"), LT("<"), LE("<="), GT(">"), GE(">=") }

object ContainsInIndexedTextOperation : PredicateOperation

interface PredicatesHelper {
  class PredicateProducer(val columns: List<ColumnRef>, val value: PredicateValue, val op: PredicateOperation, val text: (String) -> String) {
    /** The predicate text; [valueText] is how the value is written (a string value's text, or "?" for a parameter). */
    fun produce(valueText: String = (value as? StringPredicateValue)?.str ?: "?"): String = text(valueText)
  }
}
