// Stand-in for the host IDE platform: files of a project that have problems (compiler errors).
package com.intellij.problems;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WolfTheProblemSolver {
  private static final Map<Project, WolfTheProblemSolver> instances = new WeakHashMap<>();
  private final List<VirtualFile> problemFiles = new CopyOnWriteArrayList<>();

  public static synchronized WolfTheProblemSolver getInstance(Project project) {
    return instances.computeIfAbsent(project, p -> new WolfTheProblemSolver());
  }

  /**
   * Reports only accumulate here, duplicates included; the platform's solver keeps each problem
   * file once and drops it again when its problems are cleared.
   */
  public void reportProblem(VirtualFile file) {
    problemFiles.add(file);
  }

  public boolean hasProblemFilesBeneath(Condition<? super VirtualFile> condition) {
    for (VirtualFile file : problemFiles) if (condition.value(file)) return true;
    return false;
  }
}
