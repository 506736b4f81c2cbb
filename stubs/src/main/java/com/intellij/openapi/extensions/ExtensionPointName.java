// Stand-in for the host IDE platform: an extension point; its extensions are the classes that
// plugin.xml registers under its name.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

public final class ExtensionPointName<T> {
  private final String name;
  private List<T> extensions;

  public ExtensionPointName(String name) {
    this.name = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return name;
  }

  @SuppressWarnings("unchecked")
  public synchronized List<T> getExtensionList() {
    if (extensions == null) {
      extensions = new ArrayList<>();
      for (PluginRegistry.Entry e : PluginRegistry.byName(name)) {
        extensions.add((T)PluginRegistry.instantiate(PluginRegistry.loadClass(e.implementation())));
      }
    }
    return extensions;
  }

  /** The first non-null result of the extensions; an extension that throws is skipped. */
  public <R> R computeSafeIfAny(java.util.function.Function<? super T, ? extends R> processor) {
    for (T extension : getExtensionList()) {
      try {
        R result = processor.apply(extension);
        if (result != null) return result;
      }
      catch (RuntimeException ignored) {
      }
    }
    return null;
  }

  public T[] getExtensions() {
    @SuppressWarnings("unchecked") T[] array = (T[])getExtensionList().toArray();
    return array;
  }
}
