// Stand-in for the host IDE platform: keeps the project's source roots; here it only records
// which legacy classpath storages were installed.
package com.jetbrains.cidr.project.workspace;

import com.intellij.openapi.project.Project;

import java.util.*;

public class OCRootsSynchronizer {
  private static final Map<Project, OCRootsSynchronizer> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
  private final Set<String> legacyClasspathStorages = Collections.synchronizedSet(new LinkedHashSet<>());

  public static OCRootsSynchronizer getInstance(Project project) {
    return INSTANCES.computeIfAbsent(project, p -> new OCRootsSynchronizer());
  }

  public void installLegacyClasspathStorage(String name) {
    legacyClasspathStorages.add(name);
  }

  public Set<String> getLegacyClasspathStorages() {
    return Set.copyOf(legacyClasspathStorages);
  }
}
