// Stand-in for the host IDE platform: per-client services, made once per session from plugin.xml
// (applicationService registrations, and the preloaded projectService ones when a project session opens) or from the class itself, fed with the session.
package com.intellij.openapi.components

import com.intellij.ide.plugins.PluginRegistry
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object ClientServices {
  private val services = java.util.WeakHashMap<ClientAppSession, HashMap<Class<*>, Any>>()

  @JvmStatic
  fun <T : Any> get(session: ClientAppSession, serviceClass: Class<T>): T = synchronized(services) {
    serviceClass.cast(services.getOrPut(session) { HashMap() }.getOrPut(serviceClass) {
      val impl = PluginRegistry.byName("com.intellij.applicationService")
        .firstOrNull { (it.get("serviceInterface") ?: it.implementation()) == serviceClass.name }
        ?.let { PluginRegistry.loadClass(it.implementation()) } ?: serviceClass
      PluginRegistry.instantiate(impl, session, CoroutineScope(Dispatchers.Default))
    })
  }

  /** A client's project session opens: its per-client project services marked preload in plugin.xml are made, fed with the
   *  session; each one's outcome by its class name (one that fails does not keep the others from being made). */
  @JvmStatic
  fun preload(session: ClientProjectSession): Map<String, Result<Any>> =
    PluginRegistry.byName("com.intellij.projectService").filter { it.get("client") != null && it.get("preload") == "true" }
      .associate { it.implementation() to runCatching { PluginRegistry.instantiate(PluginRegistry.loadClass(it.implementation()), session, CoroutineScope(Dispatchers.Default)) } }
}

inline fun <reified T : Any> ClientAppSession.service(): T = ClientServices.get(this, T::class.java)
