package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.ComparePredicateOperation
import com.intellij.database.data.types.FormatTester
import com.intellij.database.data.types.PredicateValue
import com.intellij.database.data.types.PredicatesHelper
import com.intellij.database.data.types.PredicatesHelper.PredicateProducer
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.util.Version

/**
 * Builds data-grid filter predicates for one DBMS. A quoted value becomes a statement parameter
 * ("?"); an unquoted one is SQL text already (a literal the dialect wrote) and is used as it is.
 */
open class BasePredicatesHelper(val dbms: Dbms) : PredicatesHelper {
  open val supportsInOperator: Boolean = false

  open fun equalsPredicate(column: ColumnRef,
                           value: PredicateValue,
                           op: ComparePredicateOperation,
                           quote: Boolean,
                           version: Version?,
                           alias: String?): PredicateProducer? =
    PredicateProducer(listOf(column), value, op) { valueText ->
      "${alias?.let { "$it." } ?: ""}${column.name} ${op.sql} ${if (quote) "?" else valueText}"
    }

  /** No full-text search unless a dialect knows one. */
  open fun ftsPredicate(columnRef: ColumnRef, value: PredicateValue, alias: String?, version: Version?): PredicateProducer? = null

  open fun getFormatTester(columnRef: ColumnRef, domain: Domain?, version: Version?): FormatTester? = null

  /** The column's data type, as the grid knows it. */
  protected fun getDomain(column: ColumnRef, value: PredicateValue, version: Version?): Domain? = column.domain
}
