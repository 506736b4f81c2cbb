// Stand-in for the host IDE platform: a settings page with an id.
package com.intellij.openapi.options;

public interface ConfigurableWithId extends Configurable {
  String getId();
}
