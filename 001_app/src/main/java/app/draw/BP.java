package app.draw;

/** The part of a configurable node realizer that prepares a node for its configuration. */
public interface BP {
  void initialize(Node node);
}
