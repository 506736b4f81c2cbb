/*
 * Implements two graph model interfaces over one shared selection set. Nodes made by createNode
 * get a ShapeNode item with a centred label, and a graph event is fired for each change. Selection
 * changes on graph.core nodes reach the selection listeners first and then the graph listeners. An
 * app.base edge counts as present while it has a connector and is not in the removed set. The
 * visible area is kept as a centre and a scale, and the origin is derived from them.
 */
package app.draw;

import graph.core.GraphEvent;
import graph.core.GraphListener;
import graph.core.Node;
import graph.core.NodeCursor;
import graph.geom.Point;
import graph.tree.NodeLabel;
import graph.tree.SelectionEvent;
import graph.tree.SelectionListener;
import graph.tree.ui.GraphSearch;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JPanel;

/**
 * An editable graph with its view: nodes and their items, selection, batches of edits with an
 * undo list, graph and selection listeners, and the visible area (centre, scale, origin).
 */
public class GraphView implements graph.core.GraphModel, app.base.GraphModel {
  private final List<Node> nodes = new ArrayList<>();
  /**
   * Keyed by identity, so two distinct nodes that compare equal still get their own items.
   */
  private final Map<Node, GraphItem> items = new IdentityHashMap<>();
  private final Set<Object> selected = new HashSet<>();
  private final List<GraphListener> graphListeners = new ArrayList<>();
  private final List<SelectionListener> selectionListeners = new ArrayList<>();
  private final List<app.base.UndoableCommand> executed = new ArrayList<>();
  private final Set<app.base.Edge> removedEdges = new HashSet<>();
  private final Map<app.base.Edge, Connector> connectors = new HashMap<>();
  private final Map<app.base.Node, GraphItem> nodeItems = new HashMap<>();
  private app.model.GraphHierarchy hierarchy;
  private GraphSearch search;
  private final Component component = new JPanel();
  private double centerX;
  private double centerY;
  private double scale = 1;
  private int updates;

  public Node createNode(String name, double x, double y, double width, double height) {
    Node node = new Node(this, name);
    ShapeNode item = new ShapeNode(x, y, width, height);
    // The label sits at the centre of the box: x=10, y=20, w=40, h=20 gives (30, 30).
    item.setLabel(new NodeLabel(name, new Point(x + width / 2, y + height / 2)));
    nodes.add(node);
    items.put(node, item);
    // Type 0 is fired only after the node and its item are registered, so listeners can already
    // look the item up.
    fire(new GraphEvent(0, node));
    return node;
  }

  /** Removes a node; the listeners hear of it while the node is still in the graph. */
  public void removeNode(Node node) {
    // Firing before removal lets listeners still call getItem for this node.
    fire(new GraphEvent(1, node));
    nodes.remove(node);
    items.remove(node);
  }

  public graph.core.Edge createEdge(Node source, Node target) {
    graph.core.Edge edge = new graph.core.Edge(source, target);
    // Both nodes must have been made by createNode, or getItem yields null and this throws. For a
    // self-loop the one item records the edge twice.
    items.get(source).addEdge(edge);
    items.get(target).addEdge(edge);
    return edge;
  }

  public NodeCursor nodes() {
    return new NodeCursor(nodes);
  }

  public GraphItem getItem(Node node) {
    return items.get(node);
  }

  public Rectangle2D getBounds() {
    Rectangle2D bounds = null;
    // The union of all item boxes. For example, (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
    // With no items the result is an empty rectangle at the origin.
    for (GraphItem item : items.values()) {
      Rectangle2D r = new Rectangle2D.Double(item.getX(), item.getY(), item.getWidth(), item.getHeight());
      if (bounds == null) {
        bounds = r;
      } else {
        bounds.add(r);
      }
    }
    return bounds == null ? new Rectangle2D.Double() : bounds;
  }

  // selection

  public boolean isSelected(Node node) {
    return selected.contains(node);
  }

  /** Selects a node and tells the selection listeners and the graph listeners (type 6). */
  public void setSelected(Node node, boolean state) {
    // Set.add and Set.remove report whether anything changed, so selecting an already selected
    // node notifies nobody.
    if (state ? selected.add(node) : selected.remove(node)) {
      SelectionEvent se = new SelectionEvent(this, node);
      // Listeners are called on a copy, so a listener may add or remove listeners during dispatch.
      for (SelectionListener l : new ArrayList<>(selectionListeners)) {
        l.onGraph2DSelectionEvent(se);
      }
      fire(new GraphEvent(6, node));
    }
  }

  public boolean isSelected(app.graph.Node node) {
    return selected.contains(node);
  }

  /**
   * Unlike the graph.core overload, this fires no events even when the set changes.
   */
  public void setSelected(app.graph.Node node, boolean state) {
    if (state) {
      selected.add(node);
    } else {
      selected.remove(node);
    }
  }

  public boolean isSelectedObject(Object o) {
    return selected.contains(o);
  }

  public void selectObject(Object o, boolean state) {
    if (state) {
      selected.add(o);
    } else {
      selected.remove(o);
    }
  }

  public void addSelectionListener(SelectionListener l) {
    selectionListeners.add(l);
  }

  public void removeSelectionListener(SelectionListener l) {
    selectionListeners.remove(l);
  }

  public void addGraphListener(GraphListener l) {
    graphListeners.add(l);
  }

  public void removeGraphListener(GraphListener l) {
    graphListeners.remove(l);
  }

  private void fire(GraphEvent e) {
    // The copy lets a listener remove itself while it is being called.
    for (GraphListener l : new ArrayList<>(graphListeners)) {
      l.onGraphEvent(e);
    }
  }

  // batches and undo

  public void beginBatch() {
    // Type 12 opens a batch and type 13 closes it, both with the view as subject, so callers pair
    // beginBatch with endBatch.
    fire(new GraphEvent(12, this));
  }

  public void endBatch() {
    fire(new GraphEvent(13, this));
  }

  /** Records an executed edit for undo. */
  public void execute(app.base.UndoableCommand command) {
    executed.add(command);
  }

  public List<app.base.UndoableCommand> getExecuted() {
    return executed;
  }

  // the editable (app.base) model

  public app.base.Edge createBaseEdge(app.base.Node source, app.base.Node target, Connector connector) {
    app.base.Edge edge = new app.base.Edge(this, source, target);
    // Reconnect replaces this entry later, and contains relies on it to know the edge.
    connectors.put(edge, connector);
    return edge;
  }

  public void setNodeItem(app.base.Node node, GraphItem item) {
    nodeItems.put(node, item);
  }

  public GraphItem getNodeItem(app.base.Node node) {
    return nodeItems.get(node);
  }

  public Connector getConnector(app.base.Edge edge) {
    return connectors.get(edge);
  }

  public void reconnect(app.base.Edge edge, Connector connector) {
    connectors.put(edge, connector);
  }

  public void removeEdge(app.base.Edge edge) {
    // The connector is kept, so reInsertEdge makes the edge count again under contains.
    removedEdges.add(edge);
  }

  public void reInsertEdge(app.base.Edge edge) {
    removedEdges.remove(edge);
  }

  public boolean contains(app.base.Edge edge) {
    return connectors.containsKey(edge) && !removedEdges.contains(edge);
  }

  public app.model.GraphHierarchy getHierarchy() {
    // Created on first use and then reused.
    if (hierarchy == null) {
      hierarchy = new app.model.GraphHierarchy(this);
    }
    return hierarchy;
  }

  public GraphSearch getSearch() {
    return search;
  }

  public void setSearch(GraphSearch search) {
    this.search = search;
  }

  // the visible area

  public Point2D getCenter() {
    return new Point2D.Double(centerX, centerY);
  }

  public void setCenter(double x, double y) {
    centerX = x;
    centerY = y;
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  /** The upper left corner of the visible area (a 400 x 300 component). */
  public Point2D getViewOrigin() {
    // 200 and 150 are half of the 400 x 300 component, divided by the scale. With centre (100,
    // 100) at scale 2 the origin is (0, 25). setViewOrigin is the exact inverse.
    return new Point2D.Double(centerX - 200 / scale, centerY - 150 / scale);
  }

  public void setViewOrigin(double x, double y) {
    setCenter(x + 200 / scale, y + 150 / scale);
  }

  public void updateView() {
    updates++;
  }

  /**
   * Shares the update counter with updateView.
   */
  public void refresh() {
    updates++;
  }

  public int getUpdateCount() {
    return updates;
  }

  public Component getComponent() {
    return component;
  }
}
