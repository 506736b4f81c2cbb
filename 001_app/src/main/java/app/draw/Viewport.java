package app.draw;

import app.util.DoubleChangeListener;

/** A viewport onto a view, with an optional overlay refreshed when the view moves. */
public class Viewport {
  final GraphView graph;
  Overlay overlay;

  public Viewport(GraphView graph) {
    this.graph = graph;
  }

  public void setOverlay(Overlay overlay) {
    this.overlay = overlay;
  }

  public DoubleChangeListener createSyncListener() {
    return new ViewportSyncListener(this);
  }

  /** Something drawn over the viewport. */
  public static class Overlay {
    private int refreshCount;

    public void refresh() {
      refreshCount++;
    }

    public int getRefreshCount() {
      return refreshCount;
    }
  }
}
