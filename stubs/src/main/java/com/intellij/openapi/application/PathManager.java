// Stand-in for the host IDE platform: the IDE's home and config folders (system properties idea.home.path and
// idea.config.path, else the working folder and its "config" subfolder).
package com.intellij.openapi.application;

import java.nio.file.Path;

public final class PathManager {
  public static String getHomePath() {
    return System.getProperty("idea.home.path", System.getProperty("user.dir"));
  }

  public static Path getHomeDir() {
    return Path.of(getHomePath());
  }

  /** The log folder: system property idea.log.path, else the home folder's "log" subfolder. */
  public static Path getLogDir() {
    String log = System.getProperty("idea.log.path");
    return log != null ? Path.of(log) : getHomeDir().resolve("log");
  }

  public static Path getConfigDir() {
    String config = System.getProperty("idea.config.path");
    return config != null ? Path.of(config) : getHomeDir().resolve("config");
  }
}
