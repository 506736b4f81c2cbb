// Stand-in for the host IDE platform: dumb mode (indexes being built); whether something may run in it.
package com.intellij.openapi.project;

public class DumbService {
  public static boolean isDumbAware(Object o) {
    return o instanceof DumbAware;
  }
}
