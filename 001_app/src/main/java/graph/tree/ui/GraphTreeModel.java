package graph.tree.ui;

import graph.core.GraphModel;
import graph.core.Node;
import graph.core.NodeCursor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model of a hierarchy: the root is the root graph, the children of a graph (or of a group
 * node) are the nodes of that graph (or inner graph), sorted by name when the model is ordered.
 * Child lists are cached per parent until the next clearCache.
 */
public class GraphTreeModel implements TreeModel {
  final GraphHierarchy hierarchy;
  final List listeners = new ArrayList();
  final Map cachedNodes = new HashMap();
  private final TreeEventNotifier notifier;
  private boolean ordered;

  public GraphTreeModel(GraphHierarchy hierarchy) {
    this.hierarchy = hierarchy;
    this.notifier = new TreeEventNotifier(this, new TreeModelAccess());
    hierarchy.addHierarchyListener(notifier);
  }

  public void setOrdered(boolean ordered) {
    this.ordered = ordered;
    clearCache();
  }

  public void dispose() {
    hierarchy.removeHierarchyListener(notifier);
    listeners.clear();
    clearCache();
  }

  public Object getRoot() {
    return hierarchy.getRootGraph();
  }

  private List<Node> freshChildren(Object parent) {
    GraphModel graph = null;
    if (parent instanceof GraphModel) {
      graph = (GraphModel) parent;
    } else if (parent instanceof Node && hierarchy.hasInnerGraph((Node) parent)) {
      graph = hierarchy.getInnerGraph((Node) parent);
    }
    List<Node> children = new ArrayList<>();
    if (graph != null) {
      for (NodeCursor c = graph.nodes(); c.hasCurrent(); c.next()) {
        children.add(c.current());
      }
    }
    if (ordered) {
      children.sort(Comparator.comparing(String::valueOf));
    }
    return children;
  }

  private List<Node> children(Object parent) {
    List<Node> list = (List<Node>) cachedNodes.get(parent);
    if (list == null) {
      list = freshChildren(parent);
      cachedNodes.put(parent, list);
    }
    return list;
  }

  private Object parentOf(Node node) {
    Object[] path = hierarchy.getPath(node);
    return path[path.length - 1];
  }

  public Object getChild(Object parent, int index) {
    return children(parent).get(index);
  }

  public int getChildCount(Object parent) {
    return children(parent).size();
  }

  public boolean isLeaf(Object node) {
    return !(node instanceof GraphModel) && !(node instanceof Node && hierarchy.hasInnerGraph((Node) node));
  }

  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  public int getIndexOfChild(Object parent, Object child) {
    return children(parent).indexOf(child);
  }

  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }

  /** Hook run before queued events are reported. */
  void beforeFlush() {
  }

  void clearCache() {
    cachedNodes.clear();
  }

  /** Drops what is cached below a node. */
  void invalidate(Node node) {
    cachedNodes.remove(node);
  }

  /** Where a node stands now among its parent's children, which are cached afresh. */
  static int insertionIndex(GraphTreeModel model, Node node) {
    Object parent = model.parentOf(node);
    model.cachedNodes.remove(parent);
    return model.children(parent).indexOf(node);
  }

  /** Where a node stood among its parent's cached children; it leaves them. */
  static int removalIndex(GraphTreeModel model, Node node) {
    List<Node> children = model.children(model.parentOf(node));
    int index = children.indexOf(node);
    children.remove(node);
    return index;
  }

  static int indexOf(GraphTreeModel model, Node node) {
    return model.children(model.parentOf(node)).indexOf(node);
  }

  static boolean isOrdered(GraphTreeModel model) {
    return model.ordered;
  }
}
