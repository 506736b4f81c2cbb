// Stand-in for the host IDE platform (rd UI binding): the Swing components a client sees, by id.
package com.jetbrains.rd.ui.bindable

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component

class ConverterStorage {
  private val components = java.util.concurrent.ConcurrentHashMap<Int, Any>()
  private val ids = java.util.concurrent.ConcurrentHashMap<Any, Int>()

  fun storeComponent(component: Any, model: Any, lifetime: Lifetime) {
    val id = System.identityHashCode(model)
    components[id] = component
    ids[component] = id
    lifetime.onTermination { components.remove(id); ids.remove(component) }
  }

  fun tryGetComponentByDataId(id: Int): Any? = components[id]

  companion object {
    private val storages = java.util.WeakHashMap<ClientAppSession, ConverterStorage>()

    fun getInstance(session: ClientAppSession): ConverterStorage = synchronized(storages) { storages.getOrPut(session) { ConverterStorage() } }

    /** The id under which a client knows the component; none when it was not converted for the client. */
    fun getComponentId(component: Component, session: ClientAppSession): Int? = getInstance(session).ids[component]
  }
}
