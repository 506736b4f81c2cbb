// Stand-in for the host IDE platform: a hierarchy's tree: the root is the top ancestor of the base element;
// children are built once per descriptor and cached.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

public abstract class HierarchyTreeStructure {
  protected final Project myProject;
  protected HierarchyNodeDescriptor myBaseDescriptor;
  private HierarchyNodeDescriptor myRoot;

  protected HierarchyTreeStructure(Project project, HierarchyNodeDescriptor baseDescriptor) {
    myProject = project;
    setBaseElement(baseDescriptor);
  }

  public HierarchyNodeDescriptor getBaseElement() {
    return myBaseDescriptor;
  }

  public void setBaseElement(HierarchyNodeDescriptor baseElement) {
    myBaseDescriptor = baseElement;
    NodeDescriptor<?> root = baseElement;
    while (root.getParentDescriptor() instanceof HierarchyNodeDescriptor parent) root = parent;
    myRoot = (HierarchyNodeDescriptor)root;
  }

  public Object getRootElement() {
    return myRoot;
  }

  public Object[] getChildElements(Object element) {
    if (!(element instanceof HierarchyNodeDescriptor descriptor)) return new Object[0];
    Object[] cached = descriptor.getCachedChildren();
    if (cached == null) {
      cached = buildChildren(descriptor);
      descriptor.setCachedChildren(cached);
    }
    return cached;
  }

  protected abstract Object[] buildChildren(HierarchyNodeDescriptor descriptor);

  public boolean isAlwaysLeaf(Object element) {
    return false;
  }
}
