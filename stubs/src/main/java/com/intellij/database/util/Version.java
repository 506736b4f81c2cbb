// Stand-in for the host IDE platform: a server version.
package com.intellij.database.util;

public record Version(int major, int minor) {
  public static Version of(int major, int minor) {
    return new Version(major, minor);
  }

  @Override
  public String toString() {
    return major + "." + minor;
  }
}
