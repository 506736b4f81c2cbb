// Stand-in for the host IDE platform: the data type of a column.
package com.intellij.database.data.types.domain

import com.intellij.database.data.types.LogicalType

class Domain(private val name: String?, val logicType: LogicalType?) {
  fun simpleName(): String? = name
}
