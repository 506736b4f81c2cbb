package graph.tree.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Group and child-graph queries and edits over a view: which nodes are groups and what they
 * contain, and which nodes own a child graph.
 */
public class GraphSearch {
  private final Map<app.graph.Node, app.graph.NodePath> groups = new HashMap<>();
  private final Set<app.base.Node> baseGroups = new HashSet<>();
  private final Map<app.base.Node, app.base.GraphModel> childGraphs = new HashMap<>();
  private final Set<app.base.Node> removed = new HashSet<>();

  // groups of the layout graph

  public void addToGroup(app.graph.Node group, app.graph.Node child) {
    groups.computeIfAbsent(group, g -> new app.graph.NodePath()).add(child);
  }

  public boolean isGroupNode(app.graph.Node node) {
    return groups.containsKey(node);
  }

  public app.graph.NodeCursor childCursor(app.graph.Node node) {
    app.graph.NodePath children = groups.get(node);
    return children == null ? new app.graph.NodePath().cursor() : children.cursor();
  }

  /** The node that stands for a selected node in the searched graph: the node itself. */
  public app.graph.Node mapNode(app.graph.Node node) {
    return node;
  }

  // groups and child graphs of the editable graph

  public void setGroupNode(app.base.Node node, boolean group) {
    if (group) {
      baseGroups.add(node);
    } else {
      baseGroups.remove(node);
    }
  }

  public boolean isGroupNode(app.base.Node node) {
    return baseGroups.contains(node);
  }

  public boolean hasChildGraph(app.base.Node node) {
    return childGraphs.containsKey(node);
  }

  public app.base.GraphModel getChildGraph(app.base.Node node) {
    return childGraphs.get(node);
  }

  public void setChildGraph(app.base.Node node, app.base.GraphModel graph) {
    removed.remove(node);
    baseGroups.remove(node);
    childGraphs.put(node, graph);
  }

  /** Takes away the node's group and child-graph state. */
  public void removeNode(app.base.Node node) {
    removed.add(node);
    baseGroups.remove(node);
    childGraphs.remove(node);
  }

  /** Turns a group node back into a plain node. */
  public void ungroupNode(app.base.Node node) {
    baseGroups.remove(node);
    childGraphs.remove(node);
  }

  public boolean isRemoved(app.base.Node node) {
    return removed.contains(node);
  }
}
