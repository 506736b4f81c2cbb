// Stand-in for the host IDE platform: keeps which workspaces of a project are initialized and loaded.
package com.jetbrains.cidr.project.workspace;

import com.intellij.openapi.project.Project;

import java.util.*;

public class CidrWorkspaceManager {
  private static final Map<Project, CidrWorkspaceManager> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
  private final Set<CidrWorkspace> initialized = Collections.synchronizedSet(new LinkedHashSet<>());

  public static CidrWorkspaceManager getInstance(Project project) {
    return INSTANCES.computeIfAbsent(project, p -> new CidrWorkspaceManager());
  }

  public void markInitialized(CidrWorkspace workspace) {
    workspace.initialized = true;
    initialized.add(workspace);
  }

  public void markLoaded(CidrWorkspace workspace) {
    workspace.loaded = true;
  }

  public List<CidrWorkspace> getInitializedWorkspaces() {
    return List.copyOf(initialized);
  }
}
