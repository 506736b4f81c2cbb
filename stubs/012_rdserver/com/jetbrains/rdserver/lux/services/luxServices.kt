// Stand-in for the host IDE platform (lux): the registry of backend windows that clients draw, and a client's
// connection that binds them. In stubs/012_rdserver because it names 012's adapter classes.
package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxGraphicsAdapter
import java.util.concurrent.atomic.AtomicInteger

class LuxHostConnection(val lifetime: Lifetime, val session: ClientAppSession) {
  fun bindAdapter(lifetime: Lifetime, adapter: LuxComponentAdapter, model: LxPanel): LuxGraphicsAdapter =
    LuxGraphicsAdapter(this, adapter.window.width.coerceAtLeast(1), adapter.window.height.coerceAtLeast(1))
}

class LuxHostService {
  private val ids = AtomicInteger()
  private val adapters = java.util.concurrent.ConcurrentHashMap<Int, LuxComponentAdapter>()

  /** The connection new windows are bound to once shown; none until a client connects. */
  @Volatile
  var connection: LuxHostConnection? = null

  fun register(lifetime: Lifetime, adapter: LuxComponentAdapter): Int {
    val id = ids.incrementAndGet()
    adapters[id] = adapter
    lifetime.onTermination { adapters.remove(id) }
    return id
  }

  fun bindIfPossible(adapter: LuxComponentAdapter) {
    connection?.let(adapter::bindTo)
  }

  companion object {
    val instance = LuxHostService()
  }
}
