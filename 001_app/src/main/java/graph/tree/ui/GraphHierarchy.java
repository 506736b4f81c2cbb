package graph.tree.ui;

import graph.core.GraphEvent;
import graph.core.GraphListener;
import graph.core.GraphModel;
import graph.core.Node;
import graph.core.NodeCursor;
import graph.core.NodePath;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchy of nested graphs: a root graph whose group nodes own inner graphs. Tree paths run
 * from the root graph through the group nodes down to a graph; a node's parent path is its graph's.
 * It listens to its graphs and tells its own listeners when one gains or loses a node, when a batch
 * of edits begins or ends, and when an inner graph is set.
 */
public class GraphHierarchy {
  private final GraphModel root;
  private final Map<Node, GraphModel> innerGraphs = new IdentityHashMap<>();
  private final Map<GraphModel, Node> owners = new IdentityHashMap<>();
  private final List<HierarchyEventListener> listeners = new ArrayList<>();
  private final GraphListener graphListener = this::onGraphEvent;
  private int modCount;

  public GraphHierarchy(GraphModel root) {
    this.root = root;
    root.addGraphListener(graphListener);
  }

  public GraphModel getRootGraph() {
    return root;
  }

  /** Makes {@code inner} the inner graph of the group node {@code group}: the group's subtree changes. */
  public void setInnerGraph(Node group, GraphModel inner) {
    innerGraphs.put(group, inner);
    owners.put(inner, group);
    inner.addGraphListener(graphListener);
    NodePath subtree = new NodePath();
    subtree.add(group);
    fireEvent(new HierarchyEvent(8, subtree, group.getGraph()));
  }

  private void onGraphEvent(GraphEvent event) {
    switch (event.getType()) {
    case 0: // node created
      fireEvent(new HierarchyEvent(0, event.getSubject(), null));
      break;
    case 1: // node about to be removed
      fireEvent(new HierarchyEvent(1, event.getSubject(), null));
      dropInnerGraph((Node) event.getSubject());
      break;
    case 12:
      fireEvent(new HierarchyEvent(10, null, null));
      break;
    case 13:
      fireEvent(new HierarchyEvent(11, null, null));
      break;
    default:
    }
  }

  /** Forgets the inner graph of a removed group, and those of the groups gathered in it. */
  private void dropInnerGraph(Node group) {
    GraphModel inner = innerGraphs.remove(group);
    if (inner == null) {
      return;
    }
    owners.remove(inner);
    inner.removeGraphListener(graphListener);
    NodePath gathered = new NodePath();
    NodeVisitor collector = new NodeCollector(this, gathered);
    for (NodeCursor c = inner.nodes(); c.hasCurrent(); c.next()) {
      collector.visitNode(c.current());
    }
    for (NodeCursor c = gathered.nodes(); c.hasCurrent(); c.next()) {
      dropInnerGraph(c.current());
    }
  }

  public boolean hasInnerGraph(Node node) {
    return innerGraphs.containsKey(node);
  }

  public GraphModel getInnerGraph(Node node) {
    return innerGraphs.get(node);
  }

  /** All graphs of the hierarchy, root first. */
  public List<GraphModel> getGraphs() {
    List<GraphModel> graphs = new ArrayList<>();
    graphs.add(root);
    graphs.addAll(innerGraphs.values());
    return graphs;
  }

  /** The tree path of a graph, or the parent path of a node (the path of its graph). */
  public Object[] getPath(Object nodeOrGraph) {
    GraphModel graph = nodeOrGraph instanceof Node ? ((Node) nodeOrGraph).getGraph() : (GraphModel) nodeOrGraph;
    List<Object> path = new ArrayList<>();
    while (graph != null && graph != root) {
      Node owner = owners.get(graph);
      if (owner == null) {
        break;
      }
      path.add(0, owner);
      graph = owner.getGraph();
    }
    path.add(0, root);
    return path.toArray();
  }

  /** The path of a context: a graph's own path, or for a node its parent path plus the node when {@code withNode}. */
  public Object[] findPath(Object context, boolean withNode) {
    Object[] path = getPath(context);
    if (context instanceof Node && withNode) {
      Object[] longer = java.util.Arrays.copyOf(path, path.length + 1);
      longer[path.length] = context;
      return longer;
    }
    return path;
  }

  public GraphModel commonAncestor(GraphModel a, GraphModel b) {
    List<GraphModel> chain = new ArrayList<>();
    for (GraphModel g = a; g != null; g = parentOf(g)) {
      chain.add(g);
    }
    for (GraphModel g = b; g != null; g = parentOf(g)) {
      if (chain.contains(g)) {
        return g;
      }
    }
    return root;
  }

  private GraphModel parentOf(GraphModel graph) {
    Node owner = owners.get(graph);
    return owner == null ? null : owner.getGraph();
  }

  public void addHierarchyListener(HierarchyEventListener listener) {
    listeners.add(listener);
  }

  public void removeHierarchyListener(HierarchyEventListener listener) {
    listeners.remove(listener);
  }

  /** Counts a change and tells every listener. */
  public void fireEvent(HierarchyEvent event) {
    modCount++;
    for (HierarchyEventListener listener : new ArrayList<>(listeners)) {
      listener.handleGraphEvent(event);
    }
  }

  static int modCount(GraphHierarchy hierarchy) {
    return hierarchy.modCount;
  }
}
