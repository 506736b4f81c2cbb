package app.draw;

import java.util.LinkedHashSet;
import java.util.Set;

/** Graph-wide selection helpers; the latest selection is kept for the view to show. */
public final class Graphs {
  private static Set lastNodes = new LinkedHashSet();
  private static Set lastEdges = new LinkedHashSet();

  private Graphs() {
  }

  public static void selectEdges(Set nodes, Set edges) {
    lastNodes = new LinkedHashSet(nodes);
    lastEdges = new LinkedHashSet(edges);
  }

  public static Set getSelectedNodes() {
    return lastNodes;
  }

  public static Set getSelectedEdges() {
    return lastEdges;
  }
}
