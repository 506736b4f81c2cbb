package com.jetbrains.rd.platform.codeWithMe.routing

import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.IRdWireable
import com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.traffic.ByteCounter
import com.jetbrains.rd.util.lifetime.Lifetime

/** How traffic is counted: only in total, or also per entity (and for the counters of their parents). */
enum class RoutingMode { Simple, PerEntity }

/** Routes the traffic of protocol entities to byte counters. */
interface RouterApi {
  val rootCounter: ByteCounter
  var mode: RoutingMode

  fun register(lifetime: Lifetime, entity: IRdWireable)
  fun findCounter(rdId: Long): ByteCounter?
  fun getOrCreateCounter(rdId: Long): ByteCounter
  fun getIds(): Array<RdId>
  fun getLocation(rdId: Long): String?
  fun recordOutgoing(id: Long, numBytes: Long)
  fun recordIncoming(id: Long, numBytes: Long)
}
