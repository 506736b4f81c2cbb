// Stand-in for the host IDE platform: services of one level (application or project), made on
// first request from the registrations in plugin.xml, or from a @Service class itself.
package com.intellij.ide.plugins;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.util.messages.MessageBus;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import java.util.HashMap;
import java.util.Map;

public abstract class HostComponentManager implements ComponentManager {
  private final Map<Class<?>, Object> services = new HashMap<>();
  private final MessageBus messageBus = new MessageBus(this);
  private final String level;
  private volatile boolean disposed;
  public final CoroutineScope coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

  protected HostComponentManager(String level) {
    this.level = level;
  }

  @Override
  public synchronized <T> T getService(Class<T> serviceClass) {
    Object service = services.get(serviceClass);
    if (service == null && !services.containsKey(serviceClass)) {
      Class<?> impl = null;
      for (PluginRegistry.Entry e : PluginRegistry.entries()) {
        if (!e.name().equals("com.intellij." + level + "Service")) continue;
        String itf = e.get("serviceInterface");
        String cls = e.implementation();
        if (serviceClass.getName().equals(itf != null ? itf : cls)) impl = PluginRegistry.loadClass(cls);
      }
      if (impl == null && isLightService(serviceClass)) impl = serviceClass;
      service = impl == null ? null : PluginRegistry.instantiate(impl, this, coroutineScope);
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }

  private boolean isLightService(Class<?> cls) {
    for (var a : cls.getAnnotations()) {
      if (a.annotationType().getName().equals("com.intellij.openapi.components.Service")) return true;
    }
    return false;
  }

  /** Puts a service in place, as a test or an example may. */
  public synchronized <T> void registerService(Class<T> serviceClass, T instance) {
    services.put(serviceClass, instance);
  }

  @Override
  public MessageBus getMessageBus() {
    return messageBus;
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    disposed = true;
    CoroutineScopeKt.cancel(coroutineScope, null);
  }

  String level() {
    return level;
  }
}
