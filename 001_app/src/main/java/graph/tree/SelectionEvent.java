package graph.tree;

import app.draw.GraphView;

/** The selection state of a subject in a view changed. */
public class SelectionEvent {
  private final GraphView view;
  private final Object subject;

  public SelectionEvent(GraphView view, Object subject) {
    this.view = view;
    this.subject = subject;
  }

  public Object getSubject() {
    return subject;
  }

  public GraphView getView() {
    return view;
  }
}
