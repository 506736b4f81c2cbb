package app.draw;

/**
 * Computes the angle of a node around the center of the view
 * as a fraction of a full turn.
 */
final class AngleCalculator extends NodeMetric {

	private double cx = 0, cy = 0;
	private final boolean clockwise;

	public AngleCalculator() {
		this(false);
	}

	public AngleCalculator(final boolean clockwise) {
		super(null);
		this.clockwise = clockwise;
	}

	/**
	 * Stores the center of the view bounds.
	 */
	public void init(final GraphView view) {
		// Must be called before valueOf; until then the center stays at (0,0).
		cx = view.getBounds().getCenterX();
		cy = view.getBounds().getCenterY();
	}

	public double valueOf(ShapeNode n) {
		// atan2 lies in [-π, π], so the result runs from 0.25 to 1.25 of a turn.
		if (!clockwise)
			return (4.71238898038469 + Math.atan2(n.getCenterY() - cy, n.getCenterX() - cx)) / (2*Math.PI);
		else
			return (4.71238898038469 - Math.atan2(n.getCenterY() - cy, n.getCenterX() - cx)) / (2*Math.PI);
	}

	public NodeMetric copy() {
		// Only the direction is copied, so the copy needs its own init call.
		return new AngleCalculator(clockwise);
	}
	
}
