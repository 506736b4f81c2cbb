package app.draw;

import h.geom.Point;

/** Maps offsets from an anchor to view coordinates, along one axis. */
final class Coordinates {
  private Coordinates() {
  }

  /** Moves along x only: the handle end of a horizontal offset. */
  static Mapping horizontal(Point anchor) {
    return new Mapping(anchor, 1, 0);
  }

  /** Moves along y only. */
  static Mapping vertical(Point anchor) {
    return new Mapping(anchor, 0, 1);
  }

  static final class Mapping {
    private final Point anchor;
    private final double fx;
    private final double fy;

    Mapping(Point anchor, double fx, double fy) {
      this.anchor = anchor;
      this.fx = fx;
      this.fy = fy;
    }

    double toX(double dx) {
      return anchor.x + fx * dx;
    }

    double toY(double dy) {
      return anchor.y + fy * dy;
    }
  }
}
