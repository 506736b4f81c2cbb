// Stand-in for the host IDE platform: told when a project's tool windows change (shown or hidden).
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.Topic;

public interface ToolWindowManagerListener {
  Topic<ToolWindowManagerListener> TOPIC = new Topic<>("tool window events", ToolWindowManagerListener.class);

  default void stateChanged(ToolWindowManager toolWindowManager) {
  }
}
