// Stand-in for the host IDE platform: the id of a plugin.
package com.intellij.openapi.extensions;

import java.util.Objects;

public final class PluginId {
  private final String idString;

  private PluginId(String idString) {
    this.idString = idString;
  }

  /**
   * Makes a new instance per call, unlike the platform, which keeps one per id.
   */
  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }

  public String getIdString() {
    return idString;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PluginId other && Objects.equals(idString, other.idString);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(idString);
  }

  @Override
  public String toString() {
    return idString;
  }
}
