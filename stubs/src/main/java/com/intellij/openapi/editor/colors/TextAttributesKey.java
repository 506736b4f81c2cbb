// Stand-in for the host IDE platform: a named text style key, one instance per name.
package com.intellij.openapi.editor.colors;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> keys = new ConcurrentHashMap<>();
  private final String externalName;

  private TextAttributesKey(String externalName) {
    this.externalName = externalName;
  }

  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return keys.computeIfAbsent(externalName, TextAttributesKey::new);
  }

  public String getExternalName() {
    return externalName;
  }

  @Override
  public String toString() {
    return externalName;
  }
}
