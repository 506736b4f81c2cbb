package graph.core;

/**
 * A graph event: 0 node created, 1 node about to be removed (still in its graph), 6 node selection
 * changed, 12 batch begins, 13 batch ends.
 */
public class GraphEvent {
  private final int type;
  private final Object subject;

  public GraphEvent(int type, Object subject) {
    this.type = type;
    this.subject = subject;
  }

  public int getType() {
    return type;
  }

  public Object getSubject() {
    return subject;
  }
}
