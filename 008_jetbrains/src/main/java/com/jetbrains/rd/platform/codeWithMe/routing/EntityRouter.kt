/*
 * Counts traffic bytes for a protocol host: every byte goes into a root counter and, outside
 * Simple mode, also into a per-id counter and into the counter found by walking the entity's
 * parent chain. Registered wireables are kept by id until their lifetime ends, and their location
 * strings are recorded when not in Simple mode. Changing mode clears per-id counters, locations
 * and the resolution cache. A scheduled task flushes all counters every second until the router's
 * lifetime ends.
 */
package com.jetbrains.rd.platform.codeWithMe.routing

import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.IRdDynamic
import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.IRdWireable
import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.platform.codeWithMe.transport.heartbeat.traffic.ByteCounter
import com.jetbrains.rd.platform.codeWithMe.transport.ProtocolHost
import com.jetbrains.rd.protocol.DelegatedRdWireable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

internal class EntityRouter(lifetime: Lifetime, private val host: ProtocolHost) : RouterApi {
  private val wireables = ConcurrentHashMap<RdId, IRdWireable>()
  override val rootCounter = ByteCounter()

  override fun register(lifetime: Lifetime, entity: IRdWireable) {
    // A terminated lifetime would never run the removal hook, so such entities are not stored.
    if (!lifetime.isAlive) return
    val rdid = entity.rdid
    wireables[rdid] = entity
    lifetime.onTermination { wireables.remove(rdid) }
    if (mode != RoutingMode.Simple) {
      locations[rdid] = entity.location.toString()
    }
  }

  override var mode: RoutingMode
    get() = currentMode
    set(value) {
      // Setting the same mode keeps all state; only a switch to PerEntity refills locations from
      // the already registered wireables.
      if (currentMode == value) return
      currentMode = value
      countersById.clear()
      handleCache.set(emptyMap())
      locations.clear()
      if (value == RoutingMode.PerEntity) {
        wireables.forEach { (id, wireable) -> locations[id] = "${wireable.location}" }
      }
    }

  private var currentMode = RoutingMode.Simple

  private val countersById = ConcurrentHashMap<RdId, ByteCounter>()
  private val locations = ConcurrentHashMap<RdId, String>()
  // Per-id cache of the resolved counter; an empty Optional marks ids with no counter in their parent chain
  private val handleCache = AtomicReference<Map<RdId, Optional<ByteCounter>>>(emptyMap())

  override fun findCounter(rdId: Long): ByteCounter? = countersById[RdId(rdId)]

  override fun getOrCreateCounter(rdId: Long): ByteCounter {
    val counter = countersById.getOrPut(RdId(rdId)) { ByteCounter() }
    outer@ while (true) {
      val snapshot = handleCache.get()
      // Cached misses are dropped because the new counter may now be reachable from ids that
      // earlier resolved to nothing; if another thread swapped the map meanwhile, the loop
      // rebuilds from the newer snapshot.
      val result = snapshot.filterValues { it.isPresent } + (RdId(rdId) to Optional.of(counter))
      if (handleCache.compareAndSet(snapshot, result)) break@outer
    }
    return counter
  }

  override fun getIds() = countersById.keys.toTypedArray()

  override fun getLocation(rdId: Long): String? = locations[RdId(rdId)]

  override fun recordOutgoing(id: Long, numBytes: Long) {
    rootCounter.addOutgoing(numBytes)

    if (mode == RoutingMode.Simple) {
      return
    }

    val counter = countersById.getOrPut(RdId(id)) { ByteCounter() }

    counter.addOutgoing(numBytes)

    // The identity check prevents double counting: if id 5 was made via getOrCreateCounter, its
    // own counter and the resolved one are the same object, so 100 bytes are added once.
    resolveCounter(id)?.takeIf { it !== counter }?.addOutgoing(numBytes)
  }

  override fun recordIncoming(id: Long, numBytes: Long) {
    rootCounter.addIncoming(numBytes)

    if (mode == RoutingMode.Simple) {
      return
    }

    val counter = countersById.getOrPut(RdId(id)) { ByteCounter() }

    counter.addIncoming(numBytes)

    resolveCounter(id)?.takeIf { it !== counter }?.addIncoming(numBytes)
  }

  private fun resolveCounter(rdId: Long): ByteCounter? {
    val snapshot = handleCache.get()
    val hit = snapshot[RdId(rdId)]
    // A cached empty Optional returns null without walking the parent chain again.
    if (hit != null) return hit.orElse(null)

    var entity = asBindable(host.tryGetById<IRdDynamic>(RdId(rdId)))
    while (entity != null) {
      val cached = snapshot[RdId(entity.rdid)]
      if (cached != null) {
        val updated = snapshot + (RdId(rdId) to cached)
        // If the cache changed concurrently, the recursion repeats the lookup on the newer
        // snapshot.
        return if (handleCache.compareAndSet(snapshot, updated)) cached.orElse(null)
        else resolveCounter(rdId)
      }
      entity = asBindable(entity.parent)
    }
    val updated = snapshot + (RdId(rdId) to Optional.empty<ByteCounter>())
    // A failed swap here is ignored; the next call simply walks the chain again.
    handleCache.compareAndSet(snapshot, updated)
    return null
  }

  private fun asBindable(dyn: IRdDynamic?): RdBindableBase? {
    // Delegated wireables are unwrapped so the parent chain of the real bindable is followed.
    if (dyn is DelegatedRdWireable) return (dyn.delegate as? RdBindableBase)
    return dyn as? RdBindableBase
  }

  private fun flushAll() {
    rootCounter.flush()
    for (counter in countersById.values) counter.flush()
    // toSet keeps this loop from flushing a counter shared by many cached ids more than once.
    for (counter in handleCache.get().values.mapNotNull { it.orElse(null) }.toSet()) counter.flush()
  }

  init {
    // Runs immediately, then with one second between the end of one flush and the start of the
    // next; cancel(false) lets a running flush finish.
    val future = AppExecutorUtil.getAppScheduledExecutorService().scheduleWithFixedDelay(
      this::flushAll,
      0L, 1L, TimeUnit.SECONDS
    )

    lifetime.onTermination { future.cancel(false) }
  }
}
