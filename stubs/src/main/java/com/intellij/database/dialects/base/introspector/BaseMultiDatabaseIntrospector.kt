// Stand-in for the host IDE platform: the scope multi-database introspectors default to.
package com.intellij.database.dialects.base.introspector

import com.intellij.database.util.TreePattern

/** Every database and schema. */
val MULTI_DB_SCOPE: TreePattern = TreePattern(null, null)
