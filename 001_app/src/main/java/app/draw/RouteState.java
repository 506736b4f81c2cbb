package app.draw;

import h.geom.Point;

/** The state of a route being drawn: where it starts. */
public class RouteState {
  private final Point origin;

  public RouteState(Point origin) {
    this.origin = origin;
  }

  public Point getOrigin() {
    return origin;
  }
}
