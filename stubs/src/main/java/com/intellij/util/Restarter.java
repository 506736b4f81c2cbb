// Stand-in for the host IDE platform: keeps the arguments a restart would pass to the main application.
package com.intellij.util;

import java.util.List;

public final class Restarter {
  private static List<String> mainAppArgs = List.of();

  public static void setMainAppArgs(List<String> args) {
    mainAppArgs = List.copyOf(args);
  }

  public static List<String> getMainAppArgs() {
    return mainAppArgs;
  }
}
