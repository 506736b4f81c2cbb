// Stand-in for the host IDE platform (rd protocol library): wireable entities (keyed by id) and bindable
// entities (with a numeric id and a parent).
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.IRdDynamic
import com.jetbrains.rd.framework.RdId

interface IRdWireable : IRdDynamic {
  val rdid: RdId
}

open class RdBindableBase(val rdid: Long, val parent: IRdDynamic? = null) : IRdDynamic {
  override val location: String get() = (parent?.location?.let { "$it/" } ?: "") + rdid
}
