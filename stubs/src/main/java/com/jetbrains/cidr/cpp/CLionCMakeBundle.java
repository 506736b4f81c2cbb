// Stand-in for the host IDE platform: the CMake message bundle.
package com.jetbrains.cidr.cpp;

import java.text.MessageFormat;
import java.util.Map;

public final class CLionCMakeBundle {
  /**
   * Only these keys exist in this stub; the platform reads its bundle from a properties resource.
   */
  private static final Map<String, String> MESSAGES = Map.of(
    "cmake.loadCMakeNotification.action.load", "Load CMake project",
    "cmake.loadCMakeNotification.action.select", "Select CMakeLists.txt",
    "cmake.loadCMakeNotification.text", "CMake project is not loaded",
    "action.configure.cmake.project.text", "Configure CMake project",
    "action.CMake.CreateLists.text", "Create CMakeLists.txt",
    "cmake.autoReloadNotification.reloadChanges", "Reload changes",
    "cmake.autoReloadNotification.enableAutoReload", "Enable auto-reload",
    "cmake.autoReloadNotification.text", "CMake project needs to be reloaded");

  public static String message(String key, Object... params) {
    String text = MESSAGES.get(key);
    if (text == null) throw new IllegalArgumentException("no message " + key);
    return params.length == 0 ? text : MessageFormat.format(text, params);
  }
}
