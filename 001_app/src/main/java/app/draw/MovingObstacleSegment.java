package app.draw;

import h.geom.Point;
import h.geom.Vector2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

class MovingObstacleSegment extends SegmentConstraint {

	private Motion motion;
	private double clearance;

	private Point anchor;
	private List obstacles;

	private List movingObjects;

	/**
	 * Creates a new instance.
	 * @param motion the motion whose time and scale are queried.
	 * @param movingObjects the objects to check; must not be empty.
	 */
	public MovingObstacleSegment(double gridSize, Motion motion,
			double clearance, Point startPoint,
			List movingObjects) {
		super(gridSize);

		// Must not be empty. The list is kept as given and is not copied.
		if (movingObjects.isEmpty()) {
			throw new IllegalArgumentException("movingObjects is empty.");
		}

		this.motion = motion;
		this.clearance = clearance;

		anchor = startPoint;
		this.movingObjects = movingObjects;
		obstacles = new ArrayList();
	}

	/**
	 * Collects the moving objects that collide with the path and
	 * reports whether there are any.
	 */
	public boolean hasObstacleBetween(Point src, Point tgt, byte dir) {
		// Holds only the result of the latest call. getObstacles returns this same list.
		obstacles.clear();
		//path vector
		final double dx = tgt.x - anchor.x;
		final double dy = tgt.y - anchor.y;

		final double t = motion.getTime();

		// fill obstacles list
		for (int i = 0; i < movingObjects.size(); ++i) {
			MovingObject mo = (MovingObject) movingObjects.get(i);
			//collisions detected
			if (mo.separation(t, dx, dy) == 0) {
				obstacles.add(mo);
			}
		}

		// there is an obstacle if the list is not empty
		return !obstacles.isEmpty();
	}

	/**
	 * Shifts the point by the offset to the nearest moving obstacle.
	 */
	public byte pushAway(Point src, Point2D.Double point, byte dir) {
		Vector2D d = nearestSegment(point.x - anchor.x, point.y - anchor.y);
		double absX = Math.abs(d.getX());
		double absY = Math.abs(d.getY());
		// The clearance is divided by the motion scale. For example, clearance 10 at scale 2 gives
		// 5.
		final double C = clearance / motion.getScale();
		if (Math.max(absX, absY) < C) {
			point.x += d.getX();
			point.y += d.getY();
			// Return codes: 3 means both coordinates moved, 1 only x, 2 only y, 0 neither.
			return 3;
		}
		if (absX < C) {
			point.x += d.getX();
			return 1;
		}
		if (absY < C) {
			point.y += d.getY();
			return 2;
		}
		// point was not moved
		return 0;
	}

	private Vector2D nearestSegment(double x, double y) {
		double n = Double.MAX_VALUE, n2 = n;// total distances

		MovingObject nearest = null; // closest
		MovingObject next = null; // second closest

		final double t = motion.getTime();

		for (int i = 0; i < movingObjects.size(); ++i) {

			MovingObject mo = (MovingObject) movingObjects.get(i);
			double d = mo.distance(t, x, y);

			// Keeps the two smallest distances. On a tie the earlier object stays nearest.
			if (d < n) {
				n2 = n;
				n = d;

				next = nearest;
				nearest = mo;
			} else if (d < n2) {
				n2 = d;

				next = mo;
			}
		}
		// Only reached with an empty list. The MAX_VALUE offset is never below C, so pushAway
		// leaves the point unmoved.
		if (nearest == null) {
			return new Vector2D(
					Double.MAX_VALUE,
					Double.MAX_VALUE);
		}
		
		// offset to the nearest object
		Vector2D d = nearest.offset(t, x, y);
		if (next == null) {
			return d;
		}
		Vector2D current = next.offset(t, x, y);
		double dx = d.getX();
		double dy = d.getY();
		if (current.getX() < Double.MAX_VALUE && next.isHorizontal()) {
			dx = current.getX();
		}
		if (current.getY() < Double.MAX_VALUE && next.isVertical()) {
			dy = current.getY();
		}
		return new Vector2D(dx, dy);
	}

	public Drawable createPainter(RouteState r, Point v) {
		return new ObstaclePainter(this, v);
	}

	static List getObstacles(MovingObstacleSegment segment) {
		return segment.obstacles;
	}
	static Point getAnchor(MovingObstacleSegment segment) {
		return segment.anchor;
	}

}
