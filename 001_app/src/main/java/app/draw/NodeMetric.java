package app.draw;

/** A value computed for each node of a view. */
public abstract class NodeMetric {
  private final String name;

  public NodeMetric(String name) {
    this.name = name;
  }

  public abstract void init(GraphView view);

  public abstract double valueOf(ShapeNode node);

  public abstract NodeMetric copy();

  /** The angle metric, counter-clockwise or clockwise. */
  public static NodeMetric angle(boolean clockwise) {
    return new AngleCalculator(clockwise);
  }
}
