/*
 * Builds Oracle-specific filter predicates for grid data. For equality on a date column, user text
 * is rewritten into a DATE or TIMESTAMP literal: it is parsed with an era-aware timestamp
 * formatter and printed back with fixed US-locale patterns. Text that already looks like a date
 * literal or a conversion call passes through unquoted. Full-text filtering is offered only when
 * the column has its own single-column index of a known text indextype, and that indextype picks
 * the operator. The formatter creator and formats cache are shared by parsing and by date
 * conversion.
 */
package com.intellij.database.dialects.oracle

import com.intellij.database.Dbms
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.ComparePredicateOperation
import com.intellij.database.data.types.ContainsInIndexedTextOperation
import com.intellij.database.data.types.FormatTester
import com.intellij.database.data.types.LogicalType
import com.intellij.database.data.types.Placeholder
import com.intellij.database.data.types.PredicateValue
import com.intellij.database.data.types.PredicatesHelper.PredicateProducer
import com.intellij.database.data.types.StringPredicateValue
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.data.types.getFormatTester
import com.intellij.database.data.types.toBasicColumn
import com.intellij.database.dialects.base.BasePredicatesHelper
import com.intellij.database.dialects.oracle.model.OraIndex
import com.intellij.database.dialects.oracle.model.OraLikeTable
import com.intellij.database.extractors.DatabaseFormatterCreator
import com.intellij.database.extractors.FormatterCreator
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.run.ui.grid.editors.DataGridFormattersUtilCore
import com.intellij.database.run.ui.grid.editors.FormatsCache
import com.intellij.database.run.ui.grid.editors.Formatter
import com.intellij.database.util.Version
import com.intellij.openapi.util.text.StringUtil
import java.text.ParseException
import java.time.format.DateTimeFormatterBuilder
import java.util.Date
import java.util.Locale

class OraPredicatesHelper(dbms: Dbms) : BasePredicatesHelper(dbms) {
    override val supportsInOperator = true
    /**
     * Date-only pattern, used when the parsed value has no time part.
     */
    private val DATE_FORMAT = FormatterCreator.appendDate(DateTimeFormatterBuilder()).toFormatter(Locale.US)
    /**
     * Date, a space, then time; used when the time part is not empty.
     */
    private val DATETIME_FORMAT = FormatterCreator.appendTime(FormatterCreator.appendDate(DateTimeFormatterBuilder()).appendPattern(" ")).toFormatter(Locale.US)
    private val formatterCreator = DatabaseFormatterCreator(dbms)
    private val formatsCache = FormatsCache()
    /**
     * Built on first use from the shared creator and cache; the result is cast to Formatter.
     */
    private val DATE_PARSER by lazy { formatterCreator.create(FormatterCreator.getEraTimestampKey(null, null, formatsCache)) as Formatter }

    override fun equalsPredicate(column: ColumnRef,
                                 value: PredicateValue,
                                 op: ComparePredicateOperation,
                                 quote: Boolean,
                                 version: Version?,
                                 alias: String?): PredicateProducer? {
      val domain = getDomain(column, value, version)
      // Only string values on a domain whose simple name is date are rewritten. Anything else, or
      // text that fails to parse, goes to the generic predicate with the caller's quote flag.
      if (domain?.simpleName() == "date" && value is StringPredicateValue) {
        try {
          // An existing literal or TO_DATE/TO_TIMESTAMP call is passed trimmed with quoting off,
          // so it reaches SQL as written.
          if (isDateLiteral(value.str.trim())) return super.equalsPredicate(column, StringPredicateValue(value.str.trim()), op, false, version, alias)
          // Surrounding quotes are stripped first, so quoted and bare text parse the same way.
          val d = DATE_PARSER.parse(StringUtil.unquoteString(value.str))
          // A parse result that is not a Date falls through to the generic predicate.
          if (d is Date) {
            val localDateTime = DataGridFormattersUtilCore.fromDateToLocalDateTime(d, formatsCache, formatterCreator, null)
            // A value with an empty time becomes DATE '...', otherwise TIMESTAMP '...' keeps the
            // time; quote is false because the literal is already SQL.
            return if (DataGridFormattersUtilCore.isEmptyTime(localDateTime)) {
              super.equalsPredicate(column, StringPredicateValue("DATE '${DATE_FORMAT.format(localDateTime)}'"), op, false, version, alias)
            }
            else {
              super.equalsPredicate(column, StringPredicateValue("TIMESTAMP '${DATETIME_FORMAT.format(localDateTime)}'"), op, false, version, alias)
            }
          }
        }
        catch (e: ParseException) {
          // not a parsable date: fall back to the plain predicate
        }
      }
      return super.equalsPredicate(column, value, op, quote, version, alias)

    }

  private fun isDateLiteral(v: String): Boolean {
    // Prefixes match ignoring case, so to_date('01-02', 'DD-MM') counts as a call.
    if ((v.startsWith("TO_DATE", true) || v.startsWith("TO_TIMESTAMP", true)) && v.contains("(") && v.endsWith(")")) return true
    if (((v.startsWith("DATE", true) || v.startsWith("TIMESTAMP", true)) && v.endsWith("'"))) {
      // Dropping the last two characters and still finding a quote means an opening quote precedes
      // the closing one: DATE 'x' leaves DATE ' and passes, while DATE' leaves DAT and fails.
      val s = v.substring(0, v.length - 2)
      return s.contains("'")
    }
    return false
  }

  override fun ftsPredicate(columnRef: ColumnRef, value: PredicateValue, alias: String?, version: Version?): PredicateProducer? {
    val column: BasicTableOrViewColumn = columnRef.toBasicColumn() ?: return null
    // Only literal text or a placeholder can be the search argument.
    if (!(value is StringPredicateValue || value is Placeholder)) return null

    val table = column.table as? OraLikeTable ?: return null
    var indextype: FtsIndextype? = null
    for (index in table.indices) {
      val cols = index.cols
      // Only an OraIndex covering exactly this one column counts; the first whose indextype is
      // recognised wins.
      if (cols.size != 1 || cols[0] != column || index !is OraIndex) continue
      indextype = getFtsIndextype(index)
      if (indextype != null) break
    }
    val ftsIndextype = indextype ?: return null
    // A CONTEXT index, alias t and column body yield CONTAINS(t.body, <value>) > 0; without an
    // alias the column name stands alone.
    return PredicateProducer(listOf(columnRef), value, ContainsInIndexedTextOperation) { valueText ->
      "${ftsIndextype.operator}(${alias?.let { "$it." } ?: ""}${columnRef.name}, $valueText) > 0"
    }
  }

  private fun getFtsIndextype(index: OraIndex): FtsIndextype? {
    val ref = index.indextypeRef ?: return null
    for (indextype in FtsIndextype.values()) {
      // The indextype name must equal the constant name and its parent must equal the owner, both
      // compared exactly and case-sensitively.
      if (ref.name == indextype.name && ref.parentName == indextype.owner) return indextype
    }
    return null
  }


    override fun getFormatTester(columnRef: ColumnRef, domain: Domain?, version: Version?): FormatTester? {
      val type = domain?.logicType ?: return null
      // Only temporal and JSON logical types get a format tester; a missing domain or any other
      // type yields null.
      return when (type) {
          LogicalType.TIME_WITH_TIMEZONE,
          LogicalType.TIMESTAMP_WITH_TIMEZONE,
          LogicalType.TIMESTAMP,
          LogicalType.TIME,
          LogicalType.DATE,
          LogicalType.JSON -> columnRef.getFormatTester(dbms, type)
          else -> null
      }
    }

    /**
     * Constant names are compared with indextype names, so they must keep this spelling; owner is
     * the schema and operator is the SQL function written into the predicate.
     */
    enum class FtsIndextype(val owner: String, val operator: String) {
      CONTEXT("CTXSYS", "CONTAINS"),
      CTXRULE("CTXSYS", "MATCHES"),
      CTXCAT("CTXSYS", "CATSEARCH");
    }

}
