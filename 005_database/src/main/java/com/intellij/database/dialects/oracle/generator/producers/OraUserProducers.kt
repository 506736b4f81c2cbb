/*
 * Private helpers render clauses of an Oracle user statement from an OraUser's password,
 * tablespaces and profile; the tablespace and profile helpers return null when their source value
 * is absent.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.oracle.model.OraUser
import com.intellij.util.text.nullize

private fun ElementProducer<*>.identifiedBy(u: OraUser) = sqlClause {
  // an unknown password is rendered as "???" with a "no password" error note
  +"identified by" + orError(quote(u.password?.toString(false), true), "no password")
}

private fun ElementProducer<*>.defaultTablespace(u: OraUser) =
  u.defaultTablespaceRefInfo?.let { ts ->
    sqlClause {
      this + "default tablespace" + name(ts)
    }
  }

private fun ElementProducer<*>.temporaryTablespace(u: OraUser) =
  u.temporaryTablespaceRefInfo?.let { ts ->
    sqlClause {
      this + "temporary tablespace" + name(ts)
    }
  }

private fun ElementProducer<*>.profile(u: OraUser, printDefault: Boolean) =
  u.profile.nullize().let { p ->
    if (printDefault && p == null) "" else p
  }?.let {
    sqlClause {
      if (it.isEmpty()) this + "profile" + "default" else this + "profile" + quote(it, false)
    }
  }
