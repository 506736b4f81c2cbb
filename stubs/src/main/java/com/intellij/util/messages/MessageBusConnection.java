// Stand-in for the host IDE platform: a connection to a message bus; disposing it unsubscribes.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MessageBusConnection implements Disposable {
  private final MessageBus bus;
  private final List<Runnable> unsubscribe = new ArrayList<>();

  MessageBusConnection(MessageBus bus) {
    this.bus = bus;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    bus.handlers(topic).add(handler);
    unsubscribe.add(() -> bus.handlers(topic).remove(handler));
  }

  public void disconnect() {
    dispose();
  }

  @Override
  public void dispose() {
    unsubscribe.forEach(Runnable::run);
    unsubscribe.clear();
  }
}
