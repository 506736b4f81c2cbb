// Stand-in for the host IDE platform: a message bus; a publisher calls every subscriber
// and every listener that plugin.xml registers for the topic at this level, in turn.
package com.intellij.util.messages;

import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBus {
  private final ComponentManager owner;
  private final Map<Topic<?>, List<Object>> handlers = new HashMap<>();
  private final Map<Topic<?>, List<Object>> declared = new HashMap<>();

  public MessageBus(ComponentManager owner) {
    this.owner = owner;
  }

  public MessageBusConnection connect() {
    return new MessageBusConnection(this);
  }

  public MessageBusConnection simpleConnect() {
    return connect();
  }

  public MessageBusConnection connect(Disposable parent) {
    MessageBusConnection connection = connect();
    com.intellij.openapi.util.Disposer.register(parent, connection);
    return connection;
  }

  synchronized List<Object> handlers(Topic<?> topic) {
    return handlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>());
  }

  private synchronized List<Object> declared(Topic<?> topic) {
    return declared.computeIfAbsent(topic, t -> {
      List<Object> result = new ArrayList<>();
      String section = owner instanceof Project ? "projectListeners" : "applicationListeners";
      for (PluginRegistry.Entry e : PluginRegistry.byName(section)) {
        if (t.getListenerClass().getName().equals(e.get("topic"))) {
          result.add(PluginRegistry.instantiate(PluginRegistry.loadClass(e.get("class")), owner));
        }
      }
      return result;
    });
  }

  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> cls = topic.getListenerClass();
    return (L)Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "publisher";
      }
      List<Object> all = new ArrayList<>(declared(topic));
      all.addAll(handlers(topic));
      for (Object handler : all) {
        try {
          method.invoke(handler, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    });
  }
}
