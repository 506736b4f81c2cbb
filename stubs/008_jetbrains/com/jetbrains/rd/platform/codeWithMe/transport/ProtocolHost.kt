// Stand-in for the host IDE platform: a protocol's entities by id, and the router that counts their traffic.
package com.jetbrains.rd.platform.codeWithMe.transport

import com.jetbrains.rd.framework.IRdDynamic
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.platform.codeWithMe.routing.EntityRouter
import com.jetbrains.rd.platform.codeWithMe.routing.RouterApi
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap

/** The protocol's entities by id; its router is made on first use and ends with [lifetime]. */
class ProtocolHost(private val lifetime: Lifetime = Lifetime.Eternal) {
  val entities = ConcurrentHashMap<RdId, IRdDynamic>()

  val router: RouterApi by lazy { EntityRouter(lifetime, this) }

  @Suppress("UNCHECKED_CAST")
  fun <T : IRdDynamic> tryGetById(id: RdId): T? = entities[id] as T?
}
