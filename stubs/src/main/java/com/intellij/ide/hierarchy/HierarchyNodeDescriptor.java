// Stand-in for the host IDE platform: a hierarchy node's descriptor, with the children cached for it.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

public abstract class HierarchyNodeDescriptor extends NodeDescriptor<Object> {
  private final Object myElement;
  protected final boolean myIsBase;
  private Object[] myCachedChildren;

  protected HierarchyNodeDescriptor(Project project, NodeDescriptor<?> parentDescriptor, Object element, boolean isBase) {
    super(project, parentDescriptor);
    myElement = element;
    myIsBase = isBase;
  }

  @Override
  public Object getElement() {
    return myElement;
  }

  public boolean isBase() {
    return myIsBase;
  }

  public Object[] getCachedChildren() {
    return myCachedChildren;
  }

  public void setCachedChildren(Object[] cachedChildren) {
    myCachedChildren = cachedChildren;
  }
}
