package app.draw;

import app.filter.NodeFilter;
import app.model.GraphHierarchy;
import java.util.ArrayList;
import java.util.Collection;

/** Base of selection helpers: from the selected nodes of a view it collects what else to select. */
public abstract class BaseSelector {
  private final GraphView view;
  private final GraphHierarchy hierarchy;
  private final GraphView top;
  protected Collection selectedNodes = new ArrayList();
  private NodeFilter filter;

  public BaseSelector(GraphView view, GraphHierarchy hierarchy, GraphView top) {
    this.view = view;
    this.hierarchy = hierarchy;
    this.top = top;
  }

  public GraphView getView() {
    return view;
  }

  /** Runs the selector over the given selected nodes. */
  public void select(Collection nodes) {
    selectedNodes = new ArrayList(nodes);
    filter = createDefaultFilter();
    collectReachableNodes();
  }

  protected abstract NodeFilter createDefaultFilter();

  protected abstract void collectReachableNodes();
}
