// Stand-in for the host IDE platform: the scope single-database introspectors default to.
package com.intellij.database.dialects.base.introspector

import com.intellij.database.util.TreePattern

/** Every schema. */
val SINGLE_DB_SCOPE: TreePattern = TreePattern(null, null)
