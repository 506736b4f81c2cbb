/*
 * Keeps the end nodes fixed and a replaceable list of path points that starts empty.
 */
package h.graph;

import java.util.ArrayList;
import java.util.List;

/** An edge of a layout graph with the points of its path. */
public class Edge {
  private final Node source;
  private final Node target;
  private List<h.geom.Point> path = new ArrayList<>();

  public Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public Node getSource() {
    return source;
  }

  public Node getTarget() {
    return target;
  }

  /**
   * Returns the live list, so a caller adding to it changes the edge's path.
   */
  public List<h.geom.Point> getPath() {
    return path;
  }

  /**
   * Copies the given list, so later changes to the caller's list do not reach the edge.
   */
  public void setPath(List<h.geom.Point> path) {
    this.path = new ArrayList<>(path);
  }

  @Override
  public String toString() {
    return source + "->" + target;
  }
}
