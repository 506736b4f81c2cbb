package app.draw;

/** The label of an edge. */
public class EdgeLabel extends GraphObject {
  private final app.base.Edge edge;

  public EdgeLabel(app.base.Edge edge) {
    this.edge = edge;
  }

  public app.base.Edge getEdge() {
    return edge;
  }
}
