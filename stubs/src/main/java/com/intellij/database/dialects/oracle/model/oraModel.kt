// Stand-in for the host IDE platform: the Oracle part of the database model (tables, indices, users).
package com.intellij.database.dialects.oracle.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTableOrViewColumn

/** A reference to a named object, with the name of its parent (e.g. its schema). */
class RefInfo(val name: String, val parentName: String?)

interface BasicIndexLike : BasicElement {
  val cols: List<BasicTableOrViewColumn>
}

class OraIndex(val name: String, override val cols: List<BasicTableOrViewColumn>, val indextypeRef: RefInfo?) : BasicIndexLike

interface OraLikeTable : BasicElement {
  val indices: Iterable<BasicIndexLike>
}

class OraTable(val schemaName: String, val name: String) : OraLikeTable {
  override val indices = mutableListOf<BasicIndexLike>()
  fun fqName(): String = "$schemaName.$name"
}

class OraColumn(override val name: String, override val table: BasicElement?) : BasicTableOrViewColumn

class OraPassword(private val value: String) {
  /** The password text, or asterisks when hidden. */
  fun toString(hidden: Boolean): String = if (hidden) "****" else value
}

class OraUser(val name: String, val password: OraPassword?, val defaultTablespaceRefInfo: RefInfo?,
              val temporaryTablespaceRefInfo: RefInfo?, val profile: String?) : BasicElement
