// Stand-in for the host IDE platform: a family whose children are found by name.
package com.intellij.database.model.families;

public interface ModNamingFamily<T> extends ModFamily<T> {
  /** The child of that name, made if missing; either way it is confirmed (no longer sync-pending). */
  T createOrGet(String name);
}
