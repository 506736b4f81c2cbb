package app.draw;

import java.util.ArrayList;
import java.util.List;

/** Collects the events of a drawn graph through a forwarding listener. */
public class GraphObserver {
  private final List<GraphEvent> events = new ArrayList<>();

  public GraphListener createListener() {
    return new ForwardingListener(this);
  }

  public List<GraphEvent> getEvents() {
    return events;
  }

  static void forwardEvent(GraphObserver o, GraphEvent e) {
    o.events.add(e);
  }
}
