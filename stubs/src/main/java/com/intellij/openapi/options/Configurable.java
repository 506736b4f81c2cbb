// Stand-in for the host IDE platform: a settings page.
package com.intellij.openapi.options;

public interface Configurable {
  default void disposeUIResources() {
  }
}
