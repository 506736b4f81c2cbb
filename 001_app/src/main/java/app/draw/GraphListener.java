package app.draw;

/** Receives the events of a drawn graph. */
public interface GraphListener {
  void onGraphEvent(GraphEvent e);
}
