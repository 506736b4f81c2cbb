// Stand-in for the host IDE platform: hears commands start and finish.
package com.intellij.openapi.command;

import com.intellij.util.messages.Topic;

public interface CommandListener {
  Topic<CommandListener> TOPIC = new Topic<>("command events", CommandListener.class);

  default void commandStarted(CommandEvent event) {
  }

  default void commandFinished(CommandEvent event) {
  }
}
