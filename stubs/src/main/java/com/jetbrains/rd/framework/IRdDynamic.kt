// Stand-in for the host IDE platform (rd protocol library): an entity of the protocol and its id.
package com.jetbrains.rd.framework

interface IRdDynamic {
  val location: String
}

data class RdId(val hash: Long)
