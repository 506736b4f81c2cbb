package app.base;

/** Names the label of an edge; its command records a label edit. */
public class EdgeLabelPath {
  private final Edge edge;

  public EdgeLabelPath(Edge edge) {
    this.edge = edge;
  }

  public UndoableCommand createCommand() {
    return new NodePath.LabelEdit("label of " + edge);
  }
}
