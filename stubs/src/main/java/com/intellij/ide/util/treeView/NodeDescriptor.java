// Stand-in for the host IDE platform: a tree node's descriptor: its element and its parent's descriptor.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

public abstract class NodeDescriptor<E> {
  protected final Project myProject;
  private final NodeDescriptor<?> myParentDescriptor;
  protected String myName;

  protected NodeDescriptor(Project project, NodeDescriptor<?> parentDescriptor) {
    myProject = project;
    myParentDescriptor = parentDescriptor;
  }

  public NodeDescriptor<?> getParentDescriptor() {
    return myParentDescriptor;
  }

  public abstract E getElement();

  public boolean update() {
    return false;
  }

  @Override
  public String toString() {
    return myName;
  }
}
