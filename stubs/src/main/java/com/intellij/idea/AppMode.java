// Stand-in for the host IDE platform: how the IDE was started (as a remote-development host or not).
package com.intellij.idea;

public final class AppMode {
  private static boolean remoteDevHost;

  public static boolean isRemoteDevHost() {
    return remoteDevHost;
  }

  public static void setRemoteDevHost(boolean value) {
    remoteDevHost = value;
  }
}
