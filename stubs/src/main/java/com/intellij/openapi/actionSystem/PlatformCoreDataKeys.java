// Stand-in for the host IDE platform: data keys of the platform core.
package com.intellij.openapi.actionSystem;

import java.awt.Component;

public class PlatformCoreDataKeys {
  public static final DataKey<Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
}
